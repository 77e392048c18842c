package com.garbelix.sdk.apprating;

import com.garbelix.sdk.error.GPCException;

/** The listener interface for showing the app-rating dialog. */
public interface GPCAppRatingResultListener {
    /** Performs post process of app-rating. */
    void onComplete(GPCException error);
}
