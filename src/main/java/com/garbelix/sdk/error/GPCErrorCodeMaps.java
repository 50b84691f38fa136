package com.garbelix.sdk.error;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Transport codes of the service layer (3000 business, 4000 connection, 6000 HTTP status) to the
 * account calls' own codes, for GPCException.createException; codes not listed fall back to the
 * call's unknown code.
 */
public class GPCErrorCodeMaps {

    public static final Map<String, String> GUEST_LOGIN_CODE_MAP = create("110202", "110203");
    public static final Map<String, String> THIRD_PARTY_ACCOUNT_LOGIN_CODE_MAP = create("110402", "110403");
    public static final Map<String, String> CHECK_THIRDPARTY_ACCOUNT_BIND_STATE_CODE_MAP = create("110502", "110503");
    public static final Map<String, String> CHECK_DEVICE_BIND_STATE_CODE_MAP = create("110602", "110603");
    public static final Map<String, String> CREATE_AND_LOGIN_WITH_DEVICE_CODE_MAP = create("110902", "110903");
    public static final Map<String, String> CREATE_AND_LOGIN_WITH_THIRDPARTY_CODE_MAP = create("111202", "111203");
    public static final Map<String, String> BIND_THIRDPARTY_ACCOUNT_CODE_MAP = create("111407", "111408");
    public static final Map<String, String> REQUEST_BINDING_PROFILE_CODE_MAP = create("111502", "111503");
    public static final Map<String, String> REQUEST_VERIFY_ACCESS_KEY_CODE_MAP = create("111902", "111903");
    /**
     * Both slots hold 115005, so every listed transport code gives the same result.
     */
    public static final Map<String, String> REQUEST_SSO_TOKEN_MAP = create("115005", "115005");

    /**
     * 3000 and 4000 (the request didn't get through or was refused) take the first code, 6000
     * (the server answered with an error status) the second.
     */
    private static Map<String, String> create(String networkCode, String remoteServiceCode) {
        Map<String, String> map = new HashMap<>();
        // For example, BIND_THIRDPARTY_ACCOUNT_CODE_MAP turns 3000 or 4000 into 111407 and 6000
        // into 111408.
        map.put("3000", networkCode);
        map.put("4000", networkCode);
        map.put("6000", remoteServiceCode);
        // Made unmodifiable because the maps are shared static fields.
        return Collections.unmodifiableMap(map);
    }
}
