/*
 * A single callback that hands back a finished request URL string.
 */
package com.garbelix.sdk.utils.modules.urlsph;

/**
 * Receives a URL built from a placeholder template; "" when there is no template.
 */
public interface OnGetReqeustURLResult {
    void OnComplete(String url);
}
