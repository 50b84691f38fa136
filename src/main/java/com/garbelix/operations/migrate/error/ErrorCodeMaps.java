package com.garbelix.operations.migrate.error;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Error codes that a failed request is reported under, by the code of its underlying error.
 */
public class ErrorCodeMaps {
    /** Web SSO token request: network (3000), server (4000) and response (6000) failures. */
    public static final Map<String, String> REQUEST_SSO_TOKEN_MAP;

    static {
        Map<String, String> map = new HashMap<>();
        map.put("3000", "115001");
        map.put("4000", "115002");
        map.put("6000", "115003");
        // Unmodifiable, so put throws UnsupportedOperationException. Keys match the codes
        // SessionServiceAGImpl passes to GPCException.
        REQUEST_SSO_TOKEN_MAP = Collections.unmodifiableMap(map);
    }
}
