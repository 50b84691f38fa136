/*
 * Carries an HTTPExceptionCode, a cause and a network-availability flag that starts as true. It
 * extends Throwable directly, so catch (Exception) blocks do not catch it.
 */
package com.garbelix.sdk.service.network.http;

public class HTTPException extends Throwable {

    public HTTPException(HTTPExceptionCode error, Throwable throwable) {
        super(throwable);
        this.error = error;
    }

    /**
     * The message becomes a new Exception used as the cause, so getMessage returns that cause's
     * toString, for example "java.lang.Exception: timeout" for errorMsg "timeout".
     */
    public HTTPException(HTTPExceptionCode error, String errorMsg) {
        super(new Exception(errorMsg));
        this.error = error;
    }

    private HTTPExceptionCode error;
    private boolean isNetworkAvailable = true;

    /**
     * get error code
     */
    public HTTPExceptionCode getError() {
        return error;
    }

    /**
     * get throwable info
     */
    public Throwable getThrowable() {
        return this.getCause();
    }

    public boolean isNetworkAvailable() {
        return isNetworkAvailable;
    }


    /**
     * set error code
     */
    public void setError(HTTPExceptionCode error) {
        this.error = error;
    }


    public void setNetworkAvailable(boolean networkAvailable) {
        isNetworkAvailable = networkAvailable;
    }
}
