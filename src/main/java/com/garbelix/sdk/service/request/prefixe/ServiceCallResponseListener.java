/*
 * Callback that receives a finished service call's response, with its error and data.
 */
package com.garbelix.sdk.service.request.prefixe;

public interface ServiceCallResponseListener {

    void onReponse(ServiceCallResponse response);
}
