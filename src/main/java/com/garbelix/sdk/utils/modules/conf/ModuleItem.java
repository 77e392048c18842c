/*
 * Parses one module configuration JSON object into a tree of typed holders. createFromJson
 * requires an "appconf" section and optionally reads "payment", "event_collection" and
 * "agreement_signing", passing each to the matching nested class's own createFromJson. The nested
 * parsers fail in different ways: AppConfItem and PaymentItem return null on error, while
 * MockItem, EventCollectionItem and AgreementSigningItem always return an object holding whatever
 * fields were read before the problem. Only a missing or unparseable appconf makes the whole
 * ModuleItem null; an optional section stays null when it is absent or when its parser returns
 * null.
 */
package com.garbelix.sdk.utils.modules.conf;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleItem {
    private static final String TAG = "ModuleItem";

    /**
     * Returns null when "appconf" is absent or JSON null, when AppConfItem parsing yields null, or
     * when reading any section as an object throws. Otherwise it returns the item, and any of its
     * optional fields may be null.
     */
    public static ModuleItem createFromJson(JSONObject rootJson) {
        ModuleItem item = new ModuleItem();

        try {
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // rejects the whole configuration.
            if (!rootJson.isNull("appconf")) {
                item.appConfItem = AppConfItem.createFromJson(rootJson.getJSONObject("appconf"));
                if (item.appConfItem == null) {
                    return null;
                }
            } else {
                return null;
            }

            if (!rootJson.isNull("payment")) {
                // PaymentItem.createFromJson can return null, so paymentItem may stay null even
                // when the key is present.
                item.paymentItem = PaymentItem.createFromJson(rootJson.getJSONObject("payment"));
            }

            if (!rootJson.isNull("event_collection")) {
                item.eventCollectionItem = EventCollectionItem.createFromJson(rootJson.getJSONObject("event_collection"));
            }

            if (!rootJson.isNull("agreement_signing")) {
                item.agreementSigningItem = AgreementSigningItem.createFromJson(rootJson.getJSONObject("agreement_signing"));
            }

        } catch (JSONException e) {
            // A section value that is not a JSON object makes getJSONObject throw and lands here,
            // which discards any sections already parsed.
            LogUtils.e(TAG, "", e);
            return null;
        }

        return item;
    }

    private AppConfItem appConfItem;
    private PaymentItem paymentItem;
    private EventCollectionItem eventCollectionItem;
    private AgreementSigningItem agreementSigningItem;

    public AppConfItem getAppConf() {
        return appConfItem;
    }

    public PaymentItem getPaymentItem() {
        return paymentItem;
    }

    public EventCollectionItem getEventCollectionItem() {
        return eventCollectionItem;
    }

    public AgreementSigningItem getAgreementSigningItem() {
        return agreementSigningItem;
    }

    public void setAppConf(AppConfItem item) {
        appConfItem = item;
    }

    public void setPaymentItem(PaymentItem item) {
        paymentItem = item;
    }

    public void setEventCollectionItem(EventCollectionItem item) {
        eventCollectionItem = item;
    }

    public void setAgreementSigningItem(AgreementSigningItem item) {
        agreementSigningItem = item;
    }

    /**
     * Holds the URL prefixes, keyed by CDN type.
     */
    public static class AppConfItem {

        /**
         * Reads "prefixes" by position: index 0 becomes STATIC_ADDRESS, 1 becomes DYNAMIC_ADDRESS
         * and 2 becomes SND_ADDRESS. Entries past index 2 are ignored, and a shorter array leaves
         * the later keys out, so ["a","b"] gives two entries and no SND_ADDRESS. A missing
         * prefixes key or any exception returns null, which makes ModuleItem.createFromJson return
         * null too.
         */
        public static AppConfItem createFromJson(JSONObject json) {
            try {
                if (!json.isNull("prefixes")) {
                    AppConfItem item = new AppConfItem();
                    JSONArray array = json.getJSONArray("prefixes");
                    for (int i = 0; i < array.length(); i++) {
                        if (0 == i) {
                            item.getUrls().put(GPCSDKConstant.CDNType.STATIC_ADDRESS, array.getString(i));
                        }
                        if (1 == i) {
                            item.getUrls().put(GPCSDKConstant.CDNType.DYNAMIC_ADDRESS, array.getString(i));
                        }
                        if (2 == i) {
                            item.getUrls().put(GPCSDKConstant.CDNType.SND_ADDRESS, array.getString(i));
                        }
                    }
                    return item;
                } else {
                    LogUtils.e(TAG, "appconf.prefixes is null!");
                    return null;
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
                return null;
            }
        }

        /**
         * getUrls returns this map itself, and the parser fills it through that getter, so callers
         * can change the stored entries.
         */
        private Map<GPCSDKConstant.CDNType, String> urls = new HashMap<>();

        public Map<GPCSDKConstant.CDNType, String> getUrls() {
            return urls;
        }

        public void setUrls(Map<GPCSDKConstant.CDNType, String> urls) {
            this.urls = urls;
        }
    }

    static public class PaymentItem {

        /**
         * mockItem stays null when "mock" is missing or JSON null. A "mock" value that is not an
         * object throws here, and the method then returns null.
         */
        public static PaymentItem createFromJson(JSONObject json) {
            try {
                PaymentItem item = new PaymentItem();
                if (!json.isNull("mock")) {
                    JSONObject mock = json.getJSONObject("mock");
                    item.setMockItem(MockItem.createFromJson(mock));
                }
                return item;
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
                return null;
            }
        }

        private MockItem mockItem;

        public MockItem getMockItem() {
            return mockItem;
        }

        public void setMockItem(MockItem mockItem) {
            this.mockItem = mockItem;
        }

        static public class MockItem {

            /**
             * Never returns null: if the key is missing or a read fails, the item is returned with
             * walletId left null.
             */
            public static MockItem createFromJson(JSONObject json) {
                MockItem item = new MockItem();
                try {
                    if (!json.isNull("wallet_id")) {
                        item.walletId = json.getString("wallet_id");
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                }
                return item;
            }

            private String walletId;

            public String getWalletId() {
                return walletId;
            }

            public void setWalletId(String walletId) {
                this.walletId = walletId;
            }
        }
    }

    public static class EventCollectionItem {
        /**
         * Reads the four string fields in order. If one read throws, the later fields are not
         * tried, but the partly filled object is still returned rather than null.
         */
        public static EventCollectionItem createFromJson(JSONObject json) {
            EventCollectionItem result = new EventCollectionItem();
            try {
                if (!json.isNull("access_key_id")) {
                    result.accessKeyId = json.getString("access_key_id");
                }
                if (!json.isNull("secret_key")) {
                    result.secretKey = json.getString("secret_key");
                }
                if (!json.isNull("region")) {
                    result.region = json.getString("region");
                }
                if (!json.isNull("stream_name")) {
                    result.streamName = json.getString("stream_name");
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }

            return result;
        }

        private String accessKeyId;
        private String secretKey;
        private String region;
        private String streamName;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getRegion() {
            return region;
        }

        public String getSecretKey() {
            return secretKey;
        }

        public String getStreamName() {
            return streamName;
        }

        public void setAccessKeyId(String accessKeyId) {
            this.accessKeyId = accessKeyId;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public void setSecretKey(String secretKey) {
            this.secretKey = secretKey;
        }

        public void setStreamName(String streamName) {
            this.streamName = streamName;
        }

    }

    public static class AgreementSigningItem {

        /**
         * Uses has rather than isNull, so an "android" or "dps" key holding JSON null counts as
         * present and then fails in getJSONObject or getJSONArray. That exception is caught, and
         * the item is returned with whatever entries were added before it. A missing key returns
         * an empty list.
         */
        public static AgreementSigningItem createFromJson(JSONObject json) {
            AgreementSigningItem item = new AgreementSigningItem();
            try {
                if (!json.has("android")) {
                    return item;
                }

                JSONObject androidObj = json.getJSONObject("android");
                if (!androidObj.has("dps")) {
                    return item;
                }

                JSONArray dpsArr = androidObj.getJSONArray("dps");
                // Entries are appended in array order to the list returned by getDps, and
                // duplicates are kept.
                for (int i = 0; i < dpsArr.length(); i++) {
                    String dps = dpsArr.getString(i);
                    item.getDps().add(dps);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }

            // toString lists the dps entries, so this log line shows every parsed value.
            LogUtils.i(TAG, "AgreementSigningItem createFromJson:" + item);

            return item;
        }

        List<String> dps = new ArrayList<>();

        public List<String> getDps() {
            return dps;
        }

        public void setDps(List<String> dps) {
            this.dps = dps;
        }

        @Override
        public String toString() {
            return "AgreementSigningItem{" +
                    "dps=" + dps +
                    '}';
        }
    }
}
