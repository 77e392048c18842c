package com.garbelix.sdk.apprating;

import com.garbelix.sdk.error.GPCException;

/** Returns the app-rating feedback page. */
public interface GPCFeedbackWebPageURLResultListener {
    /** Returns the app-rating feedback page. */
    void onComplete(GPCException error, String url);
}
