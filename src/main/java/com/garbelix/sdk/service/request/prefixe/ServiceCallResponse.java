/*
 * Holds a service call's outcome and body together with the HTTP request that produced it, so that
 * request's trace id header can go back to the caller as response extra data.
 */
package com.garbelix.sdk.service.request.prefixe;

import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;

public class ServiceCallResponse {

    public ServiceCallError error;
    public String data;

    private final HTTPRequest request;

    public ServiceCallResponse(HTTPRequest request) {
        this.request = request;
    }

    /**
     * The trace id that the sent request carried.
     */
    public GPCServiceRequest.ResponseExtraData createExtra() {
        GPCServiceRequest.ResponseExtraData extraData = new GPCServiceRequest.ResponseExtraData();
        // The processed request is used when there is one, and the original otherwise. With no
        // request or no headers, the extra data comes back with no trace id set.
        HTTPRequest sent = request == null ? null
                : (request.getProcessedRequest() != null ? request.getProcessedRequest() : request);
        if (sent != null && sent.getHeaders() != null) {
            extraData.setTraceId(sent.getHeaders().get("x-gpc-trace-id"));
        }
        return extraData;
    }
}
