/*
 * A plain mutable holder that a synchronous call fills in. Nothing is validated, so any field may
 * still be null when it is read.
 */
package com.garbelix.sdk.service.network.http;

import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;

/**
 * The outcome of a synchronous call: a response, or the exception that stopped it.
 */
public class HTTPResult {

    /**
     * The request as the caller built it.
     */
    private HTTPRequest originalRequest;
    /**
     * The request as it was actually sent, which may differ from the original after processing.
     */
    private HTTPRequest processedRequest;
    /**
     * When the call stopped with an exception there is no response; read getException() instead.
     */
    private HTTPResponse response;
    private HTTPException exception;

    public HTTPRequest getOriginalRequest() {
        return originalRequest;
    }

    public void setOriginalRequest(HTTPRequest originalRequest) {
        this.originalRequest = originalRequest;
    }

    public HTTPRequest getProcessedRequest() {
        return processedRequest;
    }

    public void setProcessedRequest(HTTPRequest processedRequest) {
        this.processedRequest = processedRequest;
    }

    public HTTPResponse getResponse() {
        return response;
    }

    public void setResponse(HTTPResponse response) {
        this.response = response;
    }

    public HTTPException getException() {
        return exception;
    }

    public void setException(HTTPException exception) {
        this.exception = exception;
    }
}
