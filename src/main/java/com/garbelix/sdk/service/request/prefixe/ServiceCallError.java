package com.garbelix.sdk.service.request.prefixe;

/**
 * The outcome of a service call: the transport code (HTTP status or connection error code) and the
 * business code that callers see (0 success, 3000 bad request, 4000 connection failure, 6000 bad status).
 */
public class ServiceCallError {

    /**
     * The transport code. isOccurred never looks at it, so only businessErrorCode decides failure.
     */
    public final int requestError;
    public final int businessErrorCode;
    public final String message;

    public ServiceCallError(int requestError, int businessErrorCode, String message) {
        this.requestError = requestError;
        this.businessErrorCode = businessErrorCode;
        this.message = message;
    }

    /**
     * True for any nonzero business code; only 0 counts as success.
     */
    public boolean isOccurred() {
        return businessErrorCode != 0;
    }
}
