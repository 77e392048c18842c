package com.garbelix.sdk.apprating;

import com.garbelix.sdk.error.GPCException;

/** The listener interface for reporting an feedback. */
public interface GPCFeedbackResultListener {
    /** Performs post process of reporting the app-rating feedback. */
    void onComplete(GPCException error);
}
