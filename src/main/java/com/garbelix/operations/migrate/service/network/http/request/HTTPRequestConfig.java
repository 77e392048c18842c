/*
 * Per-request connection settings with fixed defaults: 15000 for both timeouts, caching off,
 * output and input on. Only shouldRetry can be changed, through the setter or the Builder; every
 * other field keeps its default.
 */
package com.garbelix.operations.migrate.service.network.http.request;

/**
 * Timeouts in milliseconds, connection flags and whether the client may retry once.
 */
public class HTTPRequestConfig {

    private int connectTimeOut = 15000;
    private int readTimeOut = 15000;
    private boolean useCaches = false;
    /**
     * Separate from HTTPRequest.enableDoOutput, which is worked out from the method and the
     * Builder flag.
     */
    private boolean doOutput = true;
    private boolean doInput = true;
    private boolean shouldRetry = true;

    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    public boolean isUseCaches() {
        return useCaches;
    }

    public boolean isDoOutput() {
        return doOutput;
    }

    public boolean isDoInput() {
        return doInput;
    }

    public boolean isShouldRetry() {
        return shouldRetry;
    }

    public void setShouldRetry(boolean shouldRetry) {
        this.shouldRetry = shouldRetry;
    }

    public static class Builder {

        private boolean shouldRetry = true;

        public Builder shouldRetry(boolean shouldRetry) {
            this.shouldRetry = shouldRetry;
            return this;
        }

        /**
         * Starts from a fresh config with every default and copies only shouldRetry onto it.
         */
        public HTTPRequestConfig build() {
            HTTPRequestConfig config = new HTTPRequestConfig();
            config.shouldRetry = shouldRetry;
            return config;
        }
    }
}
