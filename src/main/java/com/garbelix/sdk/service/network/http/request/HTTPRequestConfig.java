/*
 * Per-request settings for the HTTP client. Defaults are connect and read timeouts of 15 seconds,
 * caching off, input and output on, retry on, and an optional retry strategy. Instances come from
 * the Builder, which writes into a private config and hands out a copy on build(). newBuilder()
 * starts a builder from an existing config, so it can be changed without touching the original.
 */
package com.garbelix.sdk.service.network.http.request;

import com.garbelix.sdk.service.network.http.HTTPRetryStrategy;

/**
 * Timeouts (milliseconds), connection flags and retry of one request.
 */
public class HTTPRequestConfig {

    private int connectTimeOut = 15000;
    private int readTimeOut = 15000;
    private boolean useCaches = false;
    private boolean doOutput = true;
    private boolean doInput = true;
    /**
     * Only this flag and the two timeouts have setters on the config itself; the other fields
     * change only through a builder.
     */
    private boolean shouldRetry = true;
    private HTTPRetryStrategy retryStrategy;

    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    public void setConnectTimeOut(int connectTimeOut) {
        this.connectTimeOut = connectTimeOut;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    public void setReadTimeOut(int readTimeOut) {
        this.readTimeOut = readTimeOut;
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

    /**
     * Copies every field, so the new builder starts equal to this config; the retry strategy is
     * shared by reference.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.config.connectTimeOut = connectTimeOut;
        builder.config.readTimeOut = readTimeOut;
        builder.config.useCaches = useCaches;
        builder.config.doOutput = doOutput;
        builder.config.doInput = doInput;
        builder.config.shouldRetry = shouldRetry;
        builder.config.retryStrategy = retryStrategy;
        return builder;
    }

    /**
     * Unset values keep the defaults; a null flag leaves its default too.
     */
    public static class Builder {

        private final HTTPRequestConfig config = new HTTPRequestConfig();

        public Builder shouldRetry(boolean shouldRetry) {
            config.shouldRetry = shouldRetry;
            return this;
        }

        public Builder connectTimeOut(int connectTimeOut) {
            config.connectTimeOut = connectTimeOut;
            return this;
        }

        public Builder readTimeOut(int readTimeOut) {
            config.readTimeOut = readTimeOut;
            return this;
        }

        public Builder doOutput(Boolean doOutput) {
            if (doOutput != null) {
                config.doOutput = doOutput;
            }
            return this;
        }

        public Builder doInput(Boolean doInput) {
            if (doInput != null) {
                config.doInput = doInput;
            }
            return this;
        }

        public Builder useCaches(Boolean useCaches) {
            if (useCaches != null) {
                config.useCaches = useCaches;
            }
            return this;
        }

        public Builder retryStrategy(HTTPRetryStrategy retryStrategy) {
            config.retryStrategy = retryStrategy;
            return this;
        }

        public HTTPRequestConfig build() {
            // Returns a copy of the builder's config, so setting more values on this builder after
            // build() does not change configs already built.
            return config.newBuilder().config;
        }
    }
}
