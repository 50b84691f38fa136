package com.garbelix.sdk.service.network.http.request;

import java.util.Map;

/**
 * Supplies headers when the request is sent, so values such as time and signature are fresh.
 */
public interface HTTPRequestHeadersDelegate {

    /**
     * Called for each send, so values are not reused across requests.
     */
    Map<String, String> getHeaders();
}
