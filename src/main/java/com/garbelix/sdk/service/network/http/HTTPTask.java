/*
 * Runs a request-producing callback and keeps its RequestContext: run calls the inner
 * TaksRunnable, which stores the return of httpRequest(), and then copies that value out for
 * getResult.
 */
package com.garbelix.sdk.service.network.http;

public class HTTPTask implements Runnable {

    public static final String TAG = "HTTPTask";

    private TaksRunnable runnable;
    private HTTPClientImpl.RequestContext result;

    public HTTPTask(TaksRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
        result = runnable.result;

    }

    /**
     * Null until run has finished.
     */
    public HTTPClientImpl.RequestContext getResult() {
        return result;
    }

    /**
     * Subclasses supply httpRequest(); run stores its return in the public result field that
     * HTTPTask reads afterwards.
     */
    public static abstract class TaksRunnable implements Runnable {

        public HTTPClientImpl.RequestContext result;

        public abstract HTTPClientImpl.RequestContext httpRequest();

        @Override
        public void run() {
            result = httpRequest();
        }
    }
}
