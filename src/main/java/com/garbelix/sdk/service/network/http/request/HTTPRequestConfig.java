/*
 * Holds per-request connection settings: connect and read timeouts in milliseconds, the doOutput,
 * doInput and useCaches switches, and a retry policy, with a deprecated shouldRetry flag kept next
 * to the newer retryStrategy. Instances come from the no-argument constructor with defaults or
 * from the nested Builder, whose defaults match field for field, so Builder().build() gives the
 * same values as new HTTPRequestConfig(). newBuilder copies every field into a Builder, which is
 * how HTTPRequest.Builder makes an independent copy of a request's config.
 */
package com.garbelix.sdk.service.network.http.request;

import com.garbelix.sdk.service.network.http.HTTPRetryStrategy;

public class HTTPRequestConfig {
    /**
     * 15 * 1000 = 15000 milliseconds, that is 15 seconds; the read timeout uses the same value.
     */
    private int connectTimeOut = 15 * 1000;
    private int readTimeOut = 15 * 1000;
    private boolean doOutput = true;
    private boolean doInput = true;
    private boolean useCaches = true;

    @Deprecated
    private boolean shouldRetry = true;
    /**
     * Starts as NOT_SET; only setRetryStrategy or the builder changes it.
     */
    private HTTPRetryStrategy retryStrategy = HTTPRetryStrategy.NOT_SET;

    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    /**
     * {@link HTTPRequestConfig} #setShouldRetry 过期属性替代
     */
    public HTTPRetryStrategy getRetryStrategy() {
        return retryStrategy;
    }

    public boolean isDoInput() {
        return doInput;
    }

    public boolean isDoOutput() {
        return doOutput;
    }

    @Deprecated
    public boolean isShouldRetry() {
        return shouldRetry;
    }

    public boolean isUseCaches() {
        return useCaches;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public void setConnectTimeOut(int connectTimeOut) {
        this.connectTimeOut = connectTimeOut;
    }

    public void setDoInput(boolean doInput) {
        this.doInput = doInput;
    }

    public void setDoOutput(boolean doOutput) {
        this.doOutput = doOutput;
    }

    public void setReadTimeOut(int readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    public void setRetryStrategy(HTTPRetryStrategy retryStrategy) {
        this.retryStrategy = retryStrategy;
    }

    @Deprecated
    public void setShouldRetry(boolean shouldRetry) {
        this.shouldRetry = shouldRetry;
    }

    public void setUseCaches(boolean useCaches) {
        this.useCaches = useCaches;
    }

    /**
     * The builder's defaults repeat the class's own defaults, so a change to one set has to be
     * made in the other to keep them in step.
     */
    public static class Builder {
        private int connectTimeOut = 15 * 1000;
        private int readTimeOut = 15 * 1000;
        private boolean doOutput = true;
        private boolean doInput = true;
        private boolean useCaches = true;
        @Deprecated
        private boolean shouldRetry = true;
        private HTTPRetryStrategy retryStrategy = HTTPRetryStrategy.NOT_SET;

        public Builder() {
        }

        /**
         * Copies all seven builder fields, including the deprecated flag, into a new instance;
         * each call returns a separate object.
         */
        public HTTPRequestConfig build() {
            HTTPRequestConfig config = new HTTPRequestConfig();
            config.connectTimeOut = connectTimeOut;
            config.readTimeOut = readTimeOut;
            config.doOutput = doOutput;
            config.doInput = doInput;
            config.useCaches = useCaches;
            config.shouldRetry = shouldRetry;
            config.retryStrategy = retryStrategy;
            return config;
        }

        /**
         * Reads the private fields directly, so config.newBuilder().build() has the same values as
         * config, while later setters on either one leave the other unchanged.
         */
        public Builder(HTTPRequestConfig httpRequestConfig) {
            connectTimeOut = httpRequestConfig.connectTimeOut;
            readTimeOut = httpRequestConfig.readTimeOut;
            doOutput = httpRequestConfig.doOutput;
            doInput = httpRequestConfig.doInput;
            useCaches = httpRequestConfig.useCaches;
            shouldRetry = httpRequestConfig.shouldRetry;
            retryStrategy = httpRequestConfig.retryStrategy;
        }

        public Builder connectTimeOut(int connectTimeOut) {
            this.connectTimeOut = connectTimeOut;
            return this;
        }

        public Builder doInput(boolean doInput) {
            this.doInput = doInput;
            return this;
        }

        public Builder doOutput(boolean doOutput) {
            this.doOutput = doOutput;
            return this;
        }

        public Builder readTimeOut(int readTimeOut) {
            this.readTimeOut = readTimeOut;
            return this;
        }

        public Builder retryStrategy(HTTPRetryStrategy retryStrategy) {
            this.retryStrategy = retryStrategy;
            return this;
        }

        @Deprecated
        public Builder shouldRetry(boolean shouldRetry) {
            this.shouldRetry = shouldRetry;
            return this;
        }

        public Builder useCaches(boolean useCaches) {
            this.useCaches = useCaches;
            return this;
        }
    }

}
