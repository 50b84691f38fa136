/*
 * Parses the module section into app configuration, which is required, and optional payment and
 * event-collection settings, each through its nested class's createFromJson. The parsers handle
 * failure differently: AppConfItem and PaymentItem return null on error, while MockItem and
 * EventCollectionItem always return an object, possibly with fields left unset. AppConfItem maps a
 * positional "prefixes" array onto CDN types, which LocalConf.getAppConfDomain later reads.
 */
package com.garbelix.sdk.utils.modules.conf;

import androidx.annotation.Nullable;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleItem {

    private static final String TAG = "ModuleItem";

    private AppConfItem appConfItem;

    private PaymentItem paymentItem;

    private EventCollectionItem eventCollectionItem;


    /**
     * Requires a non-null "appconf" that AppConfItem can parse; otherwise it returns null.
     * "payment" and "event_collection" are optional, and a null result from their parsers just
     * leaves that field null. A JSONException, e.g. when one of these keys holds a non-object,
     * discards the whole module.
     */
    @Nullable
    public static ModuleItem createFromJson(JSONObject moduleObject) {

        ModuleItem moduleItem = new ModuleItem();
        try {

            if (moduleObject.isNull("appconf")) {
                return null;
            }

            moduleItem.appConfItem = AppConfItem.createFromJson(moduleObject.getJSONObject("appconf"));
            if (moduleItem.appConfItem == null) {
                return null;
            }

            if (!moduleObject.isNull("payment")) {
                moduleItem.paymentItem = PaymentItem.createFromJson(moduleObject.getJSONObject("payment"));
            }

            if (!moduleObject.isNull("event_collection")) {
                moduleItem.eventCollectionItem = EventCollectionItem.createFromJson(moduleObject.getJSONObject("event_collection"));
            }

        } catch (JSONException ex) {
            LogUtils.e(TAG, "", ex);
            return null;
        }
        return moduleItem;
    }

    public AppConfItem getAppConf() {
        return appConfItem;
    }

    public EventCollectionItem getEventCollectionItem() {
        return eventCollectionItem;
    }

    public PaymentItem getPaymentItem() {
        return paymentItem;
    }

    public void setAppConf(AppConfItem appConfItem) {
        this.appConfItem = appConfItem;
    }

    public void setEventCollectionItem(EventCollectionItem eventCollectionItem) {
        this.eventCollectionItem = eventCollectionItem;
    }

    public void setPaymentItem(PaymentItem paymentItem) {
        this.paymentItem = paymentItem;
    }

    public static class PaymentItem {

        private MockItem mockItem;

        /**
         * Returns a PaymentItem, with mockItem left null when "mock" is missing. If any Exception
         * is thrown, such as a "mock" value that is not an object, it returns null instead.
         */
        public static PaymentItem createFromJson(JSONObject paymentObject) {

            PaymentItem paymentItem;
            try {

                paymentItem  = new PaymentItem();

                if (!paymentObject.isNull("mock")) {
                    paymentItem.mockItem = MockItem.createFromJson(paymentObject.getJSONObject("mock"));
                }

            } catch (Exception ex) {
                LogUtils.e(TAG, "", ex);
                return null;
            }
            return paymentItem;
        }

        public MockItem getMockItem() {
            return mockItem;
        }

        public void setMockItem(MockItem mockItem) {
            this.mockItem = mockItem;
        }

        public static class MockItem {

            private String walletId;

            /**
             * Never returns null: a missing "wallet_id" or a caught exception leaves walletId
             * null, and the item is still returned.
             */
            public static MockItem createFromJson(JSONObject mockObject) {

                MockItem paymentMockItem = new MockItem();
                try {

                    if (!mockObject.isNull("wallet_id")) {
                        paymentMockItem.walletId = mockObject.getString("wallet_id");
                    }
                } catch (Exception ex) {
                    LogUtils.e(TAG, "", ex);
                    return paymentMockItem;
                }
                return paymentMockItem;
            }

            public String getWalletId() {
                return walletId;
            }

            public void setWalletId(String walletId) {
                this.walletId = walletId;
            }
        }
    }

    /**
     * Holds the four string settings read from the event_collection object; each one stays null
     * when its key is absent.
     */
    public static class EventCollectionItem {

        private String region;

        private String accessKeyId;

        private String secretKey;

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

        /**
         * Reads access_key_id, secret_key, region and stream_name in that order, each only if
         * present and not JSON null. It never returns null. If an exception occurs, the item is
         * returned with the fields read before it set and the later ones left null.
         */
        public static EventCollectionItem createFromJson(JSONObject eventCollectionObject) {
            EventCollectionItem eventCollectionItem = new EventCollectionItem();
            try {
                if (!eventCollectionObject.isNull("access_key_id")) {
                    eventCollectionItem.accessKeyId = eventCollectionObject.getString("access_key_id");
                }

                if (!eventCollectionObject.isNull("secret_key")) {
                    eventCollectionItem.secretKey = eventCollectionObject.getString("secret_key");
                }

                if (!eventCollectionObject.isNull("region")) {
                    eventCollectionItem.region = eventCollectionObject.getString("region");
                }

                if (!eventCollectionObject.isNull("stream_name")) {
                    eventCollectionItem.streamName = eventCollectionObject.getString("stream_name");
                }

            } catch (Exception ex) {
                LogUtils.e(TAG, "", ex);
                return eventCollectionItem;
            }
            return eventCollectionItem;
        }
    }

    public static class AppConfItem {

        /**
         * Keyed by CDN type. It starts as an empty map, so getUrls is non-null for any item built
         * by createFromJson.
         */
        private Map<GPCSDKConstant.CDNType, String> urls = new HashMap<>();

        /**
         * Returns null when "prefixes" is missing or JSON null (isOk stays false), or when reading
         * throws, e.g. because it is not an array. Otherwise entries are mapped by position: index
         * 0 to STATIC_ADDRESS, 1 to DYNAMIC_ADDRESS, 2 to SND_ADDRESS, and later entries are
         * ignored. A two-entry array fills only STATIC_ADDRESS and DYNAMIC_ADDRESS, and an empty
         * array gives an item with an empty map.
         */
        public static AppConfItem createFromJson(JSONObject appConfObject) {

            boolean isOk = false;
            AppConfItem appConfItem = null;
            try {

                if (!appConfObject.isNull("prefixes")) {

                    appConfItem = new AppConfItem();
                    JSONArray jsonArray = appConfObject.getJSONArray("prefixes");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        if (i == 0) {
                            appConfItem.urls.put(GPCSDKConstant.CDNType.STATIC_ADDRESS, jsonArray.getString(i));
                        }

                        if (1 == i) {
                            appConfItem.urls.put(GPCSDKConstant.CDNType.DYNAMIC_ADDRESS, jsonArray.getString(i));
                        }

                        if (2 == i) {
                            appConfItem.urls.put(GPCSDKConstant.CDNType.SND_ADDRESS, jsonArray.getString(i));
                        }
                    }
                    isOk = true;
                } else {
                    LogUtils.e(TAG, "appconf.prefixes is null!");
                }
            } catch (Exception ex) {
                LogUtils.e(TAG, "", ex);
                return null;
            }
            if (!isOk) {
                return null;
            }
            return appConfItem;
        }

        public Map<GPCSDKConstant.CDNType, String> getUrls() {
            return urls;
        }

        public void setUrls(Map<GPCSDKConstant.CDNType, String> urls) {
            this.urls = urls;
        }
    }
}
