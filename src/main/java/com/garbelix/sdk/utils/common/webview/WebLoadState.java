/*
 * Lists the load states of the common web layout's page, starting from IDLE before any load is
 * asked for.
 */
package com.garbelix.sdk.utils.common.webview;

/**
 * Where the page of CommonWebViewLayout is: nothing asked yet, loading, shown, or failed.
 */
public enum WebLoadState {
    IDLE, LOADING, SUCCESS, ERROR
}
