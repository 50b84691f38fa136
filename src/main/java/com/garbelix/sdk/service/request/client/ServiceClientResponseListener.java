package com.garbelix.sdk.service.request.client;

import org.json.JSONObject;

/**
 * Callback set for SimpleServiceClient; exactly one method is called per request.
 */
public interface ServiceClientResponseListener {
    /**
     * Called when a result is successfully returned.
     * @param responseJson
     */
    void onSuccess(JSONObject responseJson);

    /**
     * Called when the server successfully returns and the error responds.
     * @param errorCode
     * @param errorResponseJson
     */
    void onBusinessError(int errorCode, JSONObject errorResponseJson);

    /**
     * Called when an exception is thrown during a request.
     *
     * @param errorCode
     */
    void onFail(int errorCode);

}
