/*
 * Builds the payment QR-code web URL by appending query parameters to a base URL taken from the
 * primary app config. The observer registered in onPreInit parses the config's metadata JSON and
 * stores the "payment_qrcode_web" placeholder item. getPaymentQrcodeWebURL then resolves each
 * placeholder name in that item through a chain of URLPlaceHolder objects: an SdkPlaceHolder for
 * SDK and session values, whose parent TradePlaceHolder supplies trade values. Each name is
 * offered to every placeholder in the chain, and names a placeholder does not know yield null and
 * are dropped. The collected key/value pairs become query parameters on the item's URL. If no
 * config has arrived yet, the handler gets an empty string.
 */
package com.garbelix.sdk.utils.modules.urlsph;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCIdsManager;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.account.ssotoken.GPCSSOTokenCompatProxy;
import com.garbelix.sdk.account.ssotoken.GPCSSOTokenDefaultCompatProxy;
import com.garbelix.sdk.account.ssotoken.GPCSSOTokenException;
import com.garbelix.sdk.bean.GPCPrimaryAppConfig;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.notification.GPCNotificationCenter;
import com.garbelix.sdk.notification.bean.LoadedPrimaryAppConfigEvent;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class URLGeneratorModule implements com.garbelix.sdk.utils.modules.Module {
    /**
     * Set only by the config observer and replaced on each config that contains the entry; it
     * stays null until then.
     */
    private URLPlaceholderItem paymentQrcodeWebItem = null;

    private static final String TAG = "URLGeneratorModule";

    /**
     * Receives the key/value pairs gathered by resolveAll, in the order they were collected.
     */
    public interface PairsCallback {
        void onPairsReady(List<Pair<String, String>> pairs);
    }

    public URLGeneratorModule() {
    }

    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {
        // Registration happens at pre-init so a config broadcast later is seen. onDestroy removes
        // the same observer with the same notification name.
        ModulesManager.notificationCenter().addObserver(
                "primary_app_config_notification", observer);
    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onDelayedInit() {

    }

    @Override
    public void onAsyncInit() {

    }

    @Override
    public void onUserIdChange(String oldUserId, String newUserId) {

    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {

    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {

    }

    @Override
    public void onDestroy() {
        ModulesManager.notificationCenter()
                .removeObserver("primary_app_config_notification", observer);
    }

    public void getPaymentQrcodeWebURL(String serviceId, String pcId, String curreny,
                                       String payload, final OnGetReqeustURLResult handler) {
        // The handler still gets a result before any config is loaded, so callers always hear back
        // with either a URL or an empty string.
        if (paymentQrcodeWebItem == null) {
            handler.OnComplete("");
            return;
        } else {
            // serviceId is passed as the trade type. Because the trade placeholder is the SDK
            // placeholder's parent, SDK pairs come first in the list and trade pairs after them.
            SdkPlaceHolder sdkPlaceHolder = new SdkPlaceHolder(new TradePlaceHolder(serviceId, pcId, curreny, payload, null));
            sdkPlaceHolder.resolveAll(paymentQrcodeWebItem, new PairsCallback() {
                @Override
                public void onPairsReady(List<Pair<String, String>> pairs) {
                    Uri.Builder builder = Uri.parse(paymentQrcodeWebItem.getUrl()).buildUpon();
                    // With no resolved pairs the base URL is returned unchanged, only re-encoded
                    // by the Uri builder.
                    if (pairs == null || pairs.size() == 0)
                        handler.OnComplete(builder.build().toString());
                    else {
                        for (Pair<String, String> pair : pairs) {
                            if (pair != null) {
                                // appendQueryParameter encodes each key and value. For params
                                // ["GPC_UDID","PC_ID"], the SDK placeholder yields udid and the
                                // trade placeholder yields pc_id, so the URL gains
                                // "?udid=…&pc_id=…".
                                builder.appendQueryParameter(pair.first, pair.second);
                            }
                        }
                        handler.OnComplete(builder.build().toString());
                    }
                }
            });
        }
    }

    /**
     * Reacts to notifications whose object is a LoadedPrimaryAppConfigEvent and ignores everything
     * else.
     */
    private final GPCNotificationCenter.Observer observer = new GPCNotificationCenter.Observer() {
        @Override
        public void onNotification(GPCNotification notification) {
            if (notification == null || notification.getObject() == null
                    || !(notification.getObject() instanceof LoadedPrimaryAppConfigEvent)) {
                return;
            }
            LoadedPrimaryAppConfigEvent event = (LoadedPrimaryAppConfigEvent) notification.getObject();
            LogUtils.d(TAG, "rec Primary AppConfig notify.");
            GPCPrimaryAppConfig appConfig = event.getPrimaryAppConfig();
            if (appConfig == null) {
                LogUtils.e(TAG, "appConfig is null");
                return;
            }
            String jsonStr = appConfig.getMetaData();
            // Parse errors in the metadata are logged and leave the current item untouched.
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // A missing or JSON-null "urls_ph" section stops here and keeps any earlier item.
                if (jsonObject.isNull("urls_ph")) {
                    LogUtils.e(TAG, "urls_ph is null");
                    return;
                }
                JSONObject urlsPH = jsonObject.getJSONObject("urls_ph");
                // The item is replaced only when the config carries this entry, so a config
                // without it keeps the previous URL template.
                if (!urlsPH.isNull("payment_qrcode_web")) {
                    paymentQrcodeWebItem = URLPlaceholderItem.createFromJson(
                            urlsPH.getJSONObject("payment_qrcode_web"));
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }
    };

    /**
     * One link in a chain of placeholder resolvers. Each subclass maps placeholder names to query
     * pairs, and parent points to the next resolver to consult.
     */
    public static abstract class URLPlaceHolder {
        public URLPlaceHolder parent;

        public URLPlaceHolder(URLPlaceHolder parent) {
            this.parent = parent;
        }

        public interface OnResult {
            void OnComplete(Pair<String, String> result);
        }

        /**
         * Implementations must call the handler for every name, passing null when the name is not
         * theirs, so unknown names are simply skipped.
         */
        public abstract void resolve(String param, OnResult handler);

        /**
         * Gathers this resolver's pairs for every param in the item, then the parent chain's
         * pairs, into one list, and then passes that list to the callback. An exception from one
         * param is logged and the remaining params are still tried.
         */
        public void resolveAll(final URLPlaceholderItem item, final PairsCallback callback) {
            //调用子的resolve。
            final List<Pair<String, String>> currentResults = new ArrayList<>();
            for (String param : item.getParams()) {
                try {
                    resolve(param, new OnResult() {
                        @Override
                        public void OnComplete(Pair<String, String> result) {
                            if (result != null) {
                                // Null results are how a resolver says a name is not its own, so
                                // they are kept out of the list.
                                currentResults.add(result);
                            }
                        }
                    });
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                }
            }
            //调用父类的resolve.
            try {
                if (parent != null) {
                    // Recursion walks the whole parent chain. Pairs from the parent are appended
                    // after this level's pairs.
                    parent.resolveAll(item, new PairsCallback() {
                        @Override
                        public void onPairsReady(List<Pair<String, String>> pairs) {
                            if (pairs != null) {
                                currentResults.addAll(pairs);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }

            //调用最后的回调。
            callback.onPairsReady(currentResults);
        }
    }

    /**
     * Sub classes.
     */
    public static class TradePlaceHolder extends URLPlaceHolder {
        public String tradeType;
        public String pcId;
        public String currency;
        public String payload;

        /**
         * Holds the per-request trade values that fill the trade placeholders.
         */
        public TradePlaceHolder(String tradeType, String pcId, String currency,
                                String payload, URLPlaceHolder parent) {
            super(parent);
            this.tradeType = tradeType;
            this.pcId = pcId;
            this.currency = currency;
            this.payload = payload;
        }

        @Override
        public void resolve(String param, OnResult handler) {
            Pair<String, String> results = null;
            // Names outside these four leave results null, and the handler is still called so the
            // caller can drop the name.
            switch (param) {
                case "TRADE_TYPE":
                    results = new Pair<>("trade_type", tradeType);
                    break;
                case "PAYLOAD":
                    results = new Pair<>("payload", payload);
                    break;
                case "PC_ID":
                    results = new Pair<>("pc_id", pcId);
                    break;
                case "CURRENCY":
                    results = new Pair<>("currency", this.currency);
                    break;
            }
            // Called once per param, even when no case matched.
            handler.OnComplete(results);
        }
    }

    public static class SdkPlaceHolder extends URLPlaceHolder {
        public SdkPlaceHolder(URLPlaceHolder parent) {
            super(parent);
        }

        /**
         * Resolves SDK-wide values from device ids, configuration and the current session. Every
         * value except the SSO token is produced synchronously.
         */
        @Override
        public void resolve(String param, OnResult handler) {
            Pair<String, String> results = null;
            switch (param) {
                // An unknown name falls through with a null result, just as in TradePlaceHolder.
                case "GPC_UDID":
                    String udid = ModulesManager.dataCenterModule().getGuestDeviceId();
                    results = new Pair<>("udid", udid);
                    break;
                case "GPC_SSO_TOKEN":
                    fetchSsoToken(handler);
                    return;    //early return,其他参数为立即完成的,而sso_token为回调完成.
                case "GPC_UIID":
                    String uiid = GPCIdsManager.sharedInstance().getUIID();
                    results = new Pair<>("uiid", uiid);
                    break;
                case "GPC_ACCESS_KEY":
                    results = new Pair<>("access_key", getAccessKey());
                    break;
                case "GPC_SERVER_ID":
                    results = new Pair<>("server_id", getServerId2());
                    break;
                case "GPC_GAME_ID":
                    results = new Pair<>("game_id", getGameId2());
                    break;
                case "GPC_CHAR_ID":
                    results = new Pair<>("char_id", getCharId2());
                    break;
                case "GPC_USER_ID":
                    results = new Pair<>("user_id", getUserId3());
                    break;
            }
            handler.OnComplete(results);
        }

        public String getCharId2() {
            // The chain is null-checked step by step. Any missing link, or an empty character id,
            // yields an empty string rather than an exception.
            if (GPCConfigurationManager.sharedInstance().configuration() == null ||
                    GPCConfigurationManager.sharedInstance().configuration().getGameDelegate() == null ||
                    GPCConfigurationManager.sharedInstance().configuration().getGameDelegate().getCharacter() == null) {
                return "";
            }
            if (TextUtils.isEmpty(GPCConfigurationManager.sharedInstance().configuration().getGameDelegate().getCharacter().getCharId())) {
                return "";
            }
            return GPCConfigurationManager.sharedInstance().configuration().getGameDelegate().getCharacter().getCharId();
        }

        public String getGameId2() {
            // An empty or null game id is normalised to an empty string.
            if (TextUtils.isEmpty(GPCConfigurationManager.sharedInstance().configuration().getGameId())) {
                return "";
            }
            return GPCConfigurationManager.sharedInstance().configuration().getGameId();
        }

        public String getServerId2() {
            if (GPCConfigurationManager.sharedInstance().configuration() == null ||
                    GPCConfigurationManager.sharedInstance().configuration().getGameDelegate() == null ||
                    GPCConfigurationManager.sharedInstance().configuration().getGameDelegate().getServerInfo() == null) {
                return "";
            }

            // Appending "" turns whatever getServerId returns into its string form.
            return GPCConfigurationManager.sharedInstance().configuration().getGameDelegate().getServerInfo().getServerId() + "";
        }

        public String getUserId3() {
            // With no current session, or an empty user id, the pair still appears with an empty
            // value.
            if (GPCSessionManager.sharedInstance().currentSession() == null ||
                    TextUtils.isEmpty(GPCSessionManager.sharedInstance().currentSession().getUserId())) {
                return "";
            }
            return GPCSessionManager.sharedInstance().currentSession().getUserId();
        }

        public String getAccessKey() {
            if (GPCSessionManager.sharedInstance().currentSession() == null ||
                    TextUtils.isEmpty(GPCSessionManager.sharedInstance().currentSession().getAccesskey())) {
                return "";
            }
            return GPCSessionManager.sharedInstance().currentSession().getAccesskey();
        }

        public void fetchSsoToken(final OnResult handler) {
            // The handler is called from this listener's callback, not before fetchSsoToken
            // returns.
            new   GPCSSOTokenDefaultCompatProxy().getSSOTokenForWeb(new GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener() {
                @Override
                public void onComplete(GPCSSOTokenException error, String token) {
                    // A null token still produces a "sso_token" pair, with an empty value, so the
                    // parameter is always present once the callback fires.
                    if (token != null) {
                        Pair<String, String> result = new Pair<>("sso_token", token);
                        handler.OnComplete(result);
                    } else {
                        Pair<String, String> result = new Pair<>("sso_token", "");
                        handler.OnComplete(result);
                    }
                }
            });
        }
    }
}
