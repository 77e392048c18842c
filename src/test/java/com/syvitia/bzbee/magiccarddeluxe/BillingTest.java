/*
 * Checks the purchase flow end to end: store() lists product 1001 in the billing client before
 * each test, roleInfo sends the player's role while the loopback platform answers with the
 * server's items and purchase limit, and buy sends the purchase whose 10016 reply answer reads.
 * The role must be known and the payment ready before buying, or the purchase is refused. The
 * tests vary whether the purchase is paid, the limit, and key 3.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.garbelix.sdk.LoopbackPlatform;
import com.garbelix.sdk.service.network.http.LoopbackServer;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Purchases (message 10015: item id, name, third-party id, price; answered with 10016: result,
 * error), Google Play's through the SDK's payment and the platform's gateway (loopback), Amazon's
 * through its in-app purchasing.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * The server's item list: one item whose id, name and USD price match the product store()
     * registers.
     */
    private static final String ITEMS = "{\"error\":{\"code\":0},\"data\":{\"items\":[{\"id\":1001,\"name\":\"100 gems\","
            + "\"point\":100,\"category\":1,\"type\":1,\"price_cfg\":{\"USD\":0.99}}],\"maintain\":false}}";

    @Before
    public void store() {
        // Clears products and purchases left by earlier tests in the same process.
        BillingClient.reset();
        // The price 0.99 is given both as text and as 990000 micros, 0.99 times 1,000,000.
        BillingClient.addProduct("1001", BillingClient.ProductType.INAPP, "100 gems", "$0.99", 990000, "USD");
    }

    /** The player's role arrives with the server's items and the player's purchase limit. */
    private static void roleInfo(Game game, int limit) throws Exception {
        // Both answers are registered before the role message so they are in place when the
        // payment asks for them.
        game.platform.answer("/pay/hub/get_card_list", ITEMS);
        game.platform.answer("/pay/hub/get_user_limit", "{\"error\":{\"code\":0},\"data\":{\"limit\":" + limit + "}}");
        // the payment is ready once it has the items (nothing outside shows that moment); the
        // handler outlives the test that made it ready before
        Field ready = HandlerGGPBilling.class.getDeclaredField("m_paymentReady");
        ready.setAccessible(true);
        ready.set(HandlerGGPBilling.getInstance(), false);
        // The role message with user id and payment key is what makes the payment fetch the item
        // list and the limit.
        game.send(10029, "10000001", "payment-key");
        LoopbackServer.await(() -> {
            try {
                return (Boolean) ready.get(HandlerGGPBilling.getInstance());
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Reads the result, then the error text, e.g. "9 " when the error is empty.
     */
    private static String answer(RawDataInputStream reply) {
        return reply.readInt() + " " + reply.readString();
    }

    private static void buy(Game game) {
        // Sent as string, string, string, float, in the order item id, name, third-party id,
        // price.
        game.send(10015, "1001", "100 gems", "tp-1001", 0.99f);
    }

    @Test
    public void paidPurchaseIsDeliveredThroughTheGateway() throws Exception {
        try (Game game = new Game(null)) {
            roleInfo(game, 0);
            // Makes the next purchase of 1001 succeed; without it the purchase ends canceled, as
            // the next test shows.
            BillingClient.payNextPurchase("1001");

            buy(game);
            // The purchase first asks for a permission with request code 128; granting it lets the
            // purchase go on.
            assertEquals(128, game.answerPermissions(true));

            assertEquals("0 0", answer(game.reply(10016)));
            LoopbackPlatform.Request notify;
            // Other platform calls may come first, so requests are skipped until the gateway's
            // notify.
            do {
                notify = game.platform.next();
            } while (!notify.path.equals("/pay/gateway/android/app/notify"));
            assertEquals("1001", notify.field("product_id"));
        }
    }

    @Test
    public void unpaidPurchaseIsReportedCanceled() throws Exception {
        try (Game game = new Game(null)) {
            roleInfo(game, 0);

            buy(game);
            game.answerPermissions(true);

            // Nothing was paid, so the result is 7 with error "0".
            assertEquals("7 0", answer(game.reply(10016)));
        }
    }

    @Test
    public void purchaseOverTheLimitIsRefused() throws Exception {
        try (Game game = new Game(null)) {
            // With a limit of 2 from the server the purchase is refused with result 9 and an empty
            // error, and the reply comes without any permission being answered.
            roleInfo(game, 2);

            buy(game);

            assertEquals("9 ", answer(game.reply(10016)));
        }
    }

    @Test
    public void purchaseBeforeTheRoleIsKnownIsRefused() throws Exception {
        try (Game game = new Game(null)) {
            // No role message has been sent, so the reply is result 1 with that error text.
            buy(game);

            assertEquals("1 1(iggpayment is null)", answer(game.reply(10016)));
        }
    }

    @Test
    public void amazonPurchaseUnpaidIsReportedCanceled() throws Exception {
        // With key 3 at 5 the purchase takes the other store's path: it still asks for permission
        // 128 and ends canceled, and no request under /pay/ may reach the platform.
        try (Game game = new Game(null, "3=5")) {
            game.send(10029, "10000001", "payment-key");
            buy(game);
            assertEquals(128, game.answerPermissions(true));

            assertEquals("7 0", answer(game.reply(10016)));
            assertTrue(game.platform.requests.stream().noneMatch(r -> r.path.startsWith("/pay/")));
        }
    }
}
