/*
 * Lists the load states of a web dialog's page; unlike WebLoadState it has no idle state.
 */
package com.garbelix.sdk.utils.common.webview;

/**
 * Where the page of a web dialog is: loading, shown, or failed.
 */
public enum WebState {
    LOADING, SUCCESS, ERROR
}
