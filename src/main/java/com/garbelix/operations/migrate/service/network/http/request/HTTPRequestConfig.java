/*
 * Connection settings for one request: connect and read timeouts plus the doInput, doOutput,
 * useCaches and shouldRetry flags. Values can be changed directly through the setters or assembled
 * with the nested Builder. Calling newBuilder() and then build() gives an independent copy with
 * the same six values, which is how HTTPRequest.Builder clones a request's config.
 */
package com.garbelix.operations.migrate.service.network.http.request;

import androidx.annotation.NonNull;

public class HTTPRequestConfig {

    private boolean shouldRetry;
    private boolean doOutput;

    private int connectTimeOut;
    private boolean doInput;
    private boolean useCaches;
    private int readTimeOut;

    /**
     * Defaults: both timeouts are 15 * 1000 = 15000, and all four flags are true.
     */
    public HTTPRequestConfig() {
        connectTimeOut = 15 * 1000;
        readTimeOut = 15 * 1000;
        doOutput = true;
        doInput = true;
        useCaches = true;
        shouldRetry = true;
    }

    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    public boolean isDoInput() {
        return doInput;
    }

    public boolean isDoOutput() {
        return doOutput;
    }

    public boolean isShouldRetry() {
        return shouldRetry;
    }

    public boolean isUseCaches() {
        return useCaches;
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

    public void setShouldRetry(boolean shouldRetry) {
        this.shouldRetry = shouldRetry;
    }

    public void setUseCaches(boolean useCaches) {
        this.useCaches = useCaches;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * Starts from the same defaults as a new config, or from an existing config's values through
     * the copying constructor.
     */
    public static class Builder {
        private boolean            shouldRetry;
        private int                connectTimeOut;
        private int                readTimeOut;
        private boolean            doOutput;
        private boolean            doInput;
        private boolean            useCaches;

        public Builder() {
            connectTimeOut = 15 * 1000;
            readTimeOut = 15 * 1000;
            doOutput = true;
            doInput = true;
            useCaches = true;
            shouldRetry = true;
        }

        /**
         * Copies all six fields, so build() reproduces the source config exactly.
         */
        public Builder(@NonNull HTTPRequestConfig config) {
            this.connectTimeOut = config.connectTimeOut;
            this.readTimeOut = config.readTimeOut;
            this.doOutput = config.doOutput;
            this.doInput = config.doInput;
            this.useCaches = config.useCaches;
            this.shouldRetry = config.shouldRetry;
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

        public Builder shouldRetry(boolean shouldRetry) {
            this.shouldRetry = shouldRetry;
            return this;
        }

        public Builder useCaches(boolean useCaches) {
            this.useCaches = useCaches;
            return this;
        }

        /**
         * Starts from a default config and overwrites every field, so no default value leaks
         * through. Each call returns a new, separate instance, so one builder can produce several
         * configs that don't affect each other.
         */
        public HTTPRequestConfig build() {
            HTTPRequestConfig config = new HTTPRequestConfig();
            config.connectTimeOut = connectTimeOut;
            config.readTimeOut = readTimeOut;
            config.doOutput = doOutput;
            config.doInput = doInput;
            config.useCaches = useCaches;
            config.shouldRetry = shouldRetry;
            return config;
        }
    }
}
