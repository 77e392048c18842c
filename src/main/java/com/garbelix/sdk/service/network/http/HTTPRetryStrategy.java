package com.garbelix.sdk.service.network.http;

/**
 * How a caller wants a request retried; carried by HTTPRequestConfig. The client itself retries
 * once when the config's shouldRetry is set.
 */
public interface HTTPRetryStrategy {
}
