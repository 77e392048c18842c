/*
 * A callback pair that reports whether a share finished, with a message on failure.
 */
package com.garbelix.sdk.utils.modules.share;

public interface OnShareResultListener {

    void onSuccess();

    void onFailed(String message);
}
