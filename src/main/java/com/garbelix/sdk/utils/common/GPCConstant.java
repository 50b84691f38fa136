/*
 * Holds shared string and int constants for the SDK: header, key, tag, event and file names, plus
 * nested groups for legacy names, persistence file names and activity request codes. Most values
 * are plain literals, but the legacy group rebuilds each name at call time by shifting letters and
 * reversing a stored string, and two file names are built from an event name. Classes such as the
 * device and app-profile stores pass these names to local storage, so changing a value changes the
 * name they read and write under.
 */
package com.garbelix.sdk.utils.common;

public final class GPCConstant {

    public static final String HEADER_TRACE_ID = "x-gpc-trace-id";

    public static final String VI_ALIAS = "8705030532450895";
    public static final String USER_ID = "user_id";

    public static final String KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvy+yNAQqsGvvmx9QUqM8xmZ6dmzTln6ByDIE2NdPop+oAplXTPTqlauXNYVpzkFFmXv2VRyZzRwQ3q2Re42w34+leleBhNCSUsO/27aNtYAFRdaiy/w2VTS776F2xTPPq79tzPT6Dgp4kbLO2+DZ+W8lZWjUYyGf8YGkR3O9n7aXaSJ/DWqPeYzyoSvkhrrKQ0UdrvuvPuHLgTRQQnFV2SW7AF2m09rYAd1BRljoEC99TIJ5o97nSEiGTDFwEg3DvCxTJHr383r6OZiliIKpCAZgVpc56mj++9uwJ0CzBFoBGzW9W2WsqD1qBQSJLJcIHeE5FN0Geur7FYUmzzEGoQIDAQAB";
    public static final String KEY2 = "BYDMF9O4O5QRIZVu/nHyAi6Si1Buib19h5iZJKGo7yQdTDj+h6ewm+Gzl9AGPYkYH6LFoHh9kt5bUDhnqgVZmS+AhkWa+HbUj+RknO0vQGKRtXXm3Rbk3pWKnheZCHInVTNf5EF4AR9WP+0ec6/TbH6snSfoixEBpcxN+AKeko9UawozHIGeRj9I02EBrYOuk8AmxmLdyfkoUQU0XjdL+34CLkA6wrTdnfekB9df6ykKRCDtl1olEVKClo2w3QMH1VdbYFpOPjEWEAsnki1uAR2vH7AqNRaPZ+PriFhCh+EfoGKf7ls3ur8mAkJoIrQYpc6pZyhtSWF6i+DgCJGWrQ==";
    public static final String KEY3 = "coqn3OmiZeCjY6liUuQRcS579EO6POIqVHF5g45ZRdUSpROEZMoFtnFL/RE8HJujM98GuPeq6MXLYyew7eYHe9s+5gIqpKetdnGBRA7GfXDBjZbfz06GtPKEzpsC1QrDplAhfBt13u+RjKkaD//ORls09BkzXnQi/DGxRdGlawU2jLWI5NAfsXjTm6lbEMS9YezQ/2ejVeVCSEwtdeV1Sbcu8VkjRJ7ZrzzEnnTI7itwprNpocp8RryUQNeLnMLqXqds4SxxRn95ddtzUhczIVL2XjqvK8bJi8YyL20FM8WhuzwxrP8j/8as0crVl2WaCLiTXr4UY2al+nFdq9Zrbw==";


    public final static String STORAGE_GETUI_KEY_GAME_ID = "gameId";

    public final static String MESSAGE_READ_ID = "message_read_id";
    public final static String MESSAGE_READ_TYPE = "message_read_type";

    public final static String DEFAULT_PRIMARY_CONFIG_NAME = "server_config";

    public static final String USER_PREFERENCES_NAME = "_.user_preferences";

    public static final String KEY_REALNAME_VERIFICATION_STATE = "RealnameVerificationState";

    public final static String TAG_AGREEMENT_SIGNING = "TAG_AGREEMENT_SIGNING";

    public static final String TAG_APP_RATING = "GPCSDK_APP_RATING";

    public static final String TAG_REALNAME_VERIFICATION = "GPCSDK_REALNAME_VERIFICATION";

    public static final String TAG_TSH = "GPCSDK_TSH";
    public static final String TAG_STORAGE = "TAG_STORAGE";
    public static final String TAG_URL_BUNDLE = "GPCSDK_URL_BUNDLE";

    public static final String TAG_GAME_DEFINED = "GAME_DEFINED";
    public static final String FLAG_IGNORE_APIGATEWAY_DIGEST = "flag_ignore_apigateway_digest";

    public static final String PERFORMANCE_SNAPSHOT_NAME = "_.performance_snapshot";

    /**
     * Every event name here is dot-separated and lower-case, and all but the last start with
     * "sdk.".
     */
    public final static String EVENT_GAME_SESSION_CREATED = "sdk.game.session.created";
    public final static String EVENT_PAYMENT_PAY_FAIL = "sdk.payment.pay.failed";
    public final static String EVENT_PAYMENT_PAY_INIT_FAIL = "sdk.payment.init.failed";
    public final static String EVENT_API_FAILED = "sdk.api.failed";
    public final static String EVENT_LOGS = "sdk.logs";
    public final static String EVENT_OAID_ELAPSED_TIME = "sdk.oaid.elapsed_time";
    public final static String EVENT_SSOTOKEN_FAILOVER_FAILED = "sdk.account.ssotoken.failover.failed";
    public final static String EVENT_LOGS_ITEM_CACHE_ERROR = "payment.itemcache";

    /**
     * @Description: 该参数表示数据已失效
     */
    @Deprecated
    public static class DEPRECATED_FIELD {
        /**
         * Each stored value is the encoded form that undod turns back into a name. To change one,
         * encode the new name first: shift each letter forward 10 places and reverse the order.
         * Otherwise the getter returns a different name.
         */
        private static final String encodedKey1 = "nSQQS";
        private static final String encodedKey2 = "zwkdcowsd_xysccoc_rcobpob_dckv_qqs";
        private static final String encodedKey3 = "ns_qqs";
        private static final String encodedKey4 = "kdkn_unc_qqs";
        private static final String encodedKey5 = "qqs";
        private static final String encodedKey6 = "nsqqs";
        private static final String encodedKey7 = "oqkccow_oqkbydc_rcez_qqs";
        private static final String encodedKey8 = "uckd_imkqov_uncqqs";
        private static final String encodedKey9 = "ovsp_NSEomsfon_UNCQQS";
        private static final String encodedKey10 = "xysccoc_xsqyv_qqs";

        /**
         * Shifts one ASCII letter by diff places within its own case and wraps around the
         * alphabet; any other character, such as '_' or a digit, comes back unchanged. diff % 26
         * keeps the step between -25 and 25, so a single add or subtract of 26 is enough to wrap.
         * Example with diff -10: 'b' (98) drops to 88, which is below 'a', so 26 is added to give
         * 114, 'r'.
         */
        private static char encrypt(char source, int diff) {
            char s = source;
            if (s >= 'a' && s <= 'z') {
                s += diff % 26;
                if (s >= 'a') {
                    if (s <= 'z') {
                        return s;
                    } else {
                        return (char) (s - 26);
                    }
                } else {
                    return (char) (s + 26);
                }
            } else if (s >= 'A' && s <= 'Z') {
                s += diff % 26;
                if (s >= 'A') {
                    if (s <= 'Z') {
                        return s;
                    } else {
                        return (char) (s - 26);
                    }
                } else {
                    return (char) (s + 26);
                }
            } else {
                return s;
            }
        }

        /**
         * Decodes by shifting every letter back 10 places with encrypt and then reversing the
         * whole result; for example "ab_" shifts to "qr_" and reverses to "_rq". A null key throws
         * at toCharArray.
         */
        private static String undod(String key) {
            char[] chars = key.toCharArray();
            StringBuilder sb = new StringBuilder();

            for (char k : chars) {
                sb.append(encrypt(k, -10));
            }

            return new StringBuffer(sb.toString()).reverse().toString();
        }

        /**
         * The getters all go through this one method, so the decoding step can be changed in one
         * place.
         */
        private static String getKey(String encryptKey) {
            return undod(encryptKey);
        }

        /**
         * Each getter decodes its stored value again on every call; no result is cached.
         */
        public static String getP1() {
            return getKey(encodedKey1);
        }

        public static String getP2() {
            return getKey(encodedKey2);
        }

        public static String getP3() {
            return getKey(encodedKey3);
        }

        public static String getP4() {
            return getKey(encodedKey4);
        }

        public static String getP5() {
            return getKey(encodedKey5);
        }

        public static String getP6() {
            return getKey(encodedKey6);
        }

        public static String getP7() {
            return getKey(encodedKey7);
        }

        public static String getP8() {
            return getKey(encodedKey8);
        }

        /**
         * GPCDeviceStorage uses this result both as a legacy LocalStorage name and as a legacy
         * external file name. Changing encodedKey9 would stop ids saved under the old name from
         * being found.
         */
        public static String getP9() {
            return getKey(encodedKey9);
        }

        public static String getP10() {
            return getKey(encodedKey10);
        }
    }

    /**
     * File names passed to storage classes; some end in ".profile" or ".tmp" and others have no
     * suffix, and a name must match exactly for earlier data to be read back.
     */
    public static class PERSISTENCE_FILE_NAME {
        public static final String APP_PROFILE = "app_profile";//App 的基本信息
        public static final String APP_CONFIG_FILE = "app_config_file";//App 配置文件
        // 订单信息
        public static final String PAYMENT_MESSAGE = "payment_message";
        public static final String GPC_SDK_DATA = "gpc_sdk_data";
        // 自定义事件

        public static final String EVENT_COLLECTION = "event_collection.profile";
        public static final String DEVICE_EVENT_INFO = "device_event_info.profile";


        public static final String SIGNING_STATUS = "signing_status.profile";

        /**
         * Builds a file name for each event by wrapping the event name; for "login" it gives
         * "event_collection_volume_login.profile". A null event name puts the text "null" into the
         * name.
         */
        public static String EVENT_COLLECTION_VOLUME(String eventName) {
            return "event_collection_volume_" + eventName + ".profile";
        }

        /**
         * Uses the same pattern with a different prefix, so the volume file and flushing-cycle
         * file for one event never share a name; "login" gives
         * "event_collection_flushing_cycle_login.profile".
         */
        public static String EVENT_COLLECTION_FLUSHING_CYCLE(String eventName) {
            return "event_collection_flushing_cycle_" + eventName + ".profile";
        }

        public static final String FCM_PUSH_SESSION_INFO = "fcm_push_session_info";
        // Getui push 缓存信息
        public static final String STORAGE_GETUI_CACHE_NAME = "getui_push_message";

        public static final String OBSCURE_FILE = "obscure_file";
        // 登录session
        public static final String LOGIN_SESSION = "gpcsdk_login_session";
        // pushmessage存储
        public static final String PUSH_STORAGE_MESSAGE = "gpcsdk_push_storage_message";
        // deviceuid存储
        public static final String SDK_DEVICEUID_FILE = "gpcsdk_device_file";

        public static final String SDK_LEGACY_TASK="gpcsdk_legacy_task";

        //下单数据缓存
        public static final String PAYLOAD_INFO_CACHE="payload_info_cache.tmp";
    }

    /**
     * Request codes for activity results; each value here is distinct and lies between 19001 and
     * 19009.
     */
    public static class ACTIVITY_RESULT_CODE {
        public static final int CASHIER_DESK_PAY_RESULT_CODE_KEY = 19001;
        /***
         *  账号登录的请求码
         */
        public static final int ACCOUNT_REQUEST_CODE_LOGIN = 19002;

        public static final int ACCOUNT_REQUEST_CODE_BIND = 19003;

        public static final int HUAWEI_PAY_REQ_CODE_BUY = 19005;

        public static final int HUAWEI_PAY_REQ_CODE_LOGIN = 19006;

        public static final int HUAWEI_PAY_REQ_CODE_LOGIN_FOR_INIT = 19007;

        public static final int HUAWEI_PAY_REQ_CODE_BUYWITHPRICE_CONTINUE = 19008;

        public static final int HUAWEI_PAY_REQ_CODE_BUYWITHPRICE_CONTINUE_FOR_INIT = 19009;
    }
}
