/*
 * Takes GPCPayment through five journeys: initialization, item loading, a cancelled purchase, a
 * paid purchase, and a purchase the gateway refuses that is then redelivered. These run against an
 * in-process HttpServer and BillingClient's reset, addProduct and payNextPurchase hooks. setUp
 * boots the application with a game id and secret key, starts the server on a free port, and
 * points the API gateway prefix at it. It then registers two in-app products, initializes a
 * payment, and waits until preparation reports no error. The server records each request body by
 * path and answers the item list, the user limit, or gateway calls whose error code is
 * gatewayCode.
 */
package com.garbelix.sdk.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCGameItem;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentGatewayResult;
import com.garbelix.sdk.payment.bean.GPCPaymentPayload;
import com.garbelix.sdk.payment.bean.GPCPaymentPurchaseLimitation;
import com.garbelix.sdk.payment.bean.GPCSubscriptionPayload;
import com.garbelix.sdk.service.helper.prefixengine.LinkInfo;
import com.garbelix.sdk.service.helper.prefixengine.RuleType;
import com.garbelix.sdk.service.network.http.LoopbackServer;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.backgroundcheck.GPCBaseApplication;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The game's payment journeys, driven as HandlerGGPBilling drives GPCPayment, against a loopback
 * payment server (the API gateway's picked prefix) and the Play Billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GPCPaymentTest {

    private static final String GAME_ID = "1051029902";
    /**
     * Item 1002's present_list entry of 50 points shows up as its free points. price_cfg gives the
     * standard price per currency, with 1001 priced in both USD and EUR.
     */
    private static final String ITEMS = "{\"error\":{\"code\":0},\"data\":{\"items\":["
            + "{\"id\":1001,\"name\":\"100 gems\",\"point\":100,\"category\":1,\"type\":1,\"price_cfg\":{\"USD\":0.99,\"EUR\":0.89}},"
            + "{\"id\":1002,\"name\":\"550 gems\",\"point\":500,\"category\":1,\"type\":1,\"price_cfg\":{\"USD\":4.99},"
            + "\"present_list\":[{\"point\":50,\"end_time\":1900000000,\"memo\":\"bonus\",\"percent\":10}]}]}}";

    private HttpServer server;
    /** The body (a form) of each request the server got, by path. */
    private final Map<String, String> requests = new ConcurrentHashMap<>();
    /** The code of the gateway's answers. */
    private volatile int gatewayCode = 0;
    private Activity activity;
    private GPCPayment payment;
    private final Listener listener = new Listener();

    @Before
    public void setUp() throws Exception {
        GPCBaseApplication.onApplicationCreate(RuntimeEnvironment.getApplication());
        GPCConfigurationManager.sharedInstance().configuration().setGameId(GAME_ID);
        GPCConfigurationManager.sharedInstance().configuration().setSecretKey("secret");
        ModulesManager.onPreInit(RuntimeEnvironment.getApplication(), GPCConfigurationManager.sharedInstance().configuration());
        // Port 0 lets the system pick a free port, which is read back when the prefix is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.put(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Routing by path suffix: get_card_list gets ITEMS, get_user_limit gets a limit of 2,
            // and everything else gets a gateway answer with state 1.
            String body = path.endsWith("get_card_list") ? ITEMS
                    : path.endsWith("get_user_limit") ? "{\"error\":{\"code\":0},\"data\":{\"limit\":2}}"
                    : "{\"error\":{\"code\":" + gatewayCode + "},\"data\":{\"state\":1}}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length given is the byte count of the UTF-8 body, not its character count.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // the gateway tries the prefix that answered last first: the loopback server's
        ModulesManager.serviceURLBuilderManager().setPickPrefix(RuleType.APIGATEWAY,
                new LinkInfo("http://127.0.0.1:" + server.getAddress().getPort()));
        ModulesManager.onGameIdChange(GAME_ID, GAME_ID);
        // reset clears products and owned purchases left by earlier tests. Amounts are in
        // millionths: 4990000 comes back as 4.99.
        BillingClient.reset();
        BillingClient.addProduct("1001", BillingClient.ProductType.INAPP, "100 gems", "$0.99", 990000, "USD");
        BillingClient.addProduct("1002", BillingClient.ProductType.INAPP, "550 gems", "$4.99", 4990000, "USD");

        // A Robolectric activity taken through setup; the payment and its billing flow run against
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        payment = new GPCPayment(activity, GAME_ID, "user-7");
        payment.initialize(listener);
        // preparing is set by onGPCPurchasePreparingFinished, and isNone means preparation ended
        // without an error.
        LoopbackServer.await(() -> listener.preparing.get() != null);
        assertTrue(listener.preparing.get().isNone());
    }

    @After
    public void tearDown() {
        // The payment is destroyed before the server stops, so it makes no further calls to a
        // closed port.
        payment.destroy();
        server.stop(0);
    }

    @Test
    public void preparedWithTheServersItemsTheirPricesAndTheUsersLimit() throws Exception {
        assertEquals(GPCPaymentPurchaseLimitation.GPCPaymentPurchaseLimitationDevice.getValue(), payment.getPurchaseLimit());

        AtomicInteger answers = new AtomicInteger();
        AtomicReference<List<GPCGameItem>> items = new AtomicReference<>();
        // answers counts callback calls. The wait lasts until item 1002 has its store price.
        // Exactly one answer is expected, so the callback fires once, after store prices are
        // merged in.
        payment.loadItems((exception, list) -> {
            answers.incrementAndGet();
            items.set(list);
        });
        LoopbackServer.await(() -> items.get() != null && items.get().get(1).getPricing().isInStorePriceAvailable());

        GPCGameItem gems = items.get().get(1);
        assertEquals(Integer.valueOf(1002), gems.getId());
        assertEquals(Integer.valueOf(50), gems.getFreePoints());
        // Item 1001's standard EUR price comes from price_cfg, not from the store.
        assertEquals(0.89, items.get().get(0).getPricing().getStandardPrice("EUR").getAmount(), 0.001);
        assertEquals("$4.99", gems.getPricing().getPriceTag().getText());
        assertEquals(4.99, gems.getPricing().getInStorePrice().getAmount(), 0.001);
        // The store's formatted price also becomes the purchase's third-platform currency price.
        assertEquals("$4.99", gems.getPurchase().getThirdPlatformCurrencyPrice());
        assertEquals(1, answers.get());
    }

    @Test
    public void aPurchaseTheUserDoesNotPayEndsAsACancel() throws Exception {
        // No payNextPurchase was armed, so the billing flow ends unpaid: IAB_CANCELED is reported,
        // the start callback still saw item 1001, nothing stays owned, and no notify request is
        // sent.
        payment.pay("1001", new GPCPaymentPayload("user-7", 0));
        LoopbackServer.await(() -> listener.failure.get() != null);

        assertEquals(GPCPayment.GPCPurchaseFailureType.IAB_CANCELED, listener.failure.get());
        assertEquals(Integer.valueOf(1001), listener.started.get().getId());
        assertTrue(BillingClient.getOwnedPurchases().isEmpty());
        assertNull(requests.get("/pay/gateway/android/app/notify"));
    }

    @Test
    public void aPaidPurchaseGoesToTheGatewayAndIsConsumed() throws Exception {
        // Arms the next purchase of 1002 to be paid.
        BillingClient.payNextPurchase("1002");
        payment.pay("1002", new GPCPaymentPayload("user-7", 0));
        LoopbackServer.await(() -> listener.finished.get() != null);

        // The delivery state 1 comes from the gateway's data state. Nothing stays owned because
        // the purchase was consumed after the gateway accepted it.
        assertEquals(1, listener.finished.get().deliveryState());
        assertTrue(BillingClient.getOwnedPurchases().isEmpty());
        // The notify form carries the product id, the purchase data as JSON with a productIds
        // array, and the payload with the user id and pm_type "1".
        Map<String, String> form = form(requests.get("/pay/gateway/android/app/notify"));
        assertEquals("1002", form.get("product_id"));
        assertEquals("1002", new JSONObject(form.get("purchase_data")).getJSONArray("productIds").getString(0));
        JSONObject payload = new JSONObject(form.get("payload"));
        assertEquals("user-7", payload.getString("u_id"));
        assertEquals("1", payload.getString("pm_type"));
        assertNull(listener.failure.get());
    }

    @Test
    public void aPurchaseTheGatewayRefusesStaysOwnedAndTheNextPaymentDeliversIt() throws Exception {
        // A non-zero gateway code makes the delivery fail with GPC_GATEWAY; the purchase is not
        // consumed and stays owned.
        gatewayCode = 4102;
        BillingClient.payNextPurchase("1001");
        // The payload's second value, 3, is the server id the later redelivery must still carry.
        payment.pay("1001", new GPCPaymentPayload("user-7", 3));
        LoopbackServer.await(() -> listener.failure.get() != null);

        assertEquals(GPCPayment.GPCPurchaseFailureType.GPC_GATEWAY, listener.failure.get());
        assertEquals(1, BillingClient.getOwnedPurchases().size());

        // the game starts again: the new payment's first poll hands the purchase in
        gatewayCode = 0;
        // Cleared so that the notify body read below belongs to the redelivery, not the refused
        // attempt.
        requests.clear();
        payment.destroy();
        Listener next = new Listener();
        payment = new GPCPayment(activity, GAME_ID, "user-7");
        payment.initialize(next);
        // The new payment's initialization finds the owned purchase, hands it to the gateway, and
        // reports it through onGPCPurchaseFinished on the new listener.
        LoopbackServer.await(() -> next.finished.get() != null);

        assertTrue(BillingClient.getOwnedPurchases().isEmpty());
        JSONObject payload = new JSONObject(form(requests.get("/pay/gateway/android/app/notify")).get("payload"));
        // The redelivered payload still holds server id 3 from the first pay call.
        assertEquals(3, payload.getInt("server_id"));
    }

    /**
     * Splits on '&' and then on the first '=' only, so an '=' inside a value stays in it; both
     * sides are URL-decoded as UTF-8. Each pair is expected to hold an '='.
     */
    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> form = new ConcurrentHashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return form;
    }

    /**
     * Keeps the latest argument of each callback in an atomic reference, so the test thread can
     * wait on values set from other threads. The subscription and same-item pending callbacks
     * record nothing.
     */
    private static class Listener implements GPCPayment.GPCPurchaseListener {
        final AtomicReference<GPCException> preparing = new AtomicReference<>();
        final AtomicReference<GPCGameItem> started = new AtomicReference<>();
        final AtomicReference<GPCPaymentGatewayResult> finished = new AtomicReference<>();
        final AtomicReference<GPCPayment.GPCPurchaseFailureType> failure = new AtomicReference<>();

        @Override
        public void onGPCPurchasePreparingFinished(GPCException exception) {
            preparing.set(exception);
        }

        @Override
        public void onGPCPurchaseStartingFinished(GPCException exception, GPCGameItem item, GPCSubscriptionPayload subscriptionPayload) {
            started.set(item);
        }

        @Override
        public void onGPCSubscriptionShouldMakeRecurringPaymentsInstead(GPCGameItem subscriptionItem, GPCGameItem timedItem,
                                                                        GPCSubscriptionPayload subscriptionPayload) {
        }

        @Override
        public void onGPCPurchaseFinished(GPCException exception, GPCPaymentClientPurchase purchase, GPCPaymentGatewayResult result) {
            finished.set(result);
        }

        @Override
        public void onGPCPurchaseFailed(GPCException exception, GPCPayment.GPCPurchaseFailureType failureType,
                                        GPCPaymentClientPurchase purchase) {
            failure.set(failureType);
        }

        @Override
        public void OnGPCPurchaseFailedDueToThePendingPurchaseOfTheSameItem(GPCException exception, String orderId) {
        }
    }
}
