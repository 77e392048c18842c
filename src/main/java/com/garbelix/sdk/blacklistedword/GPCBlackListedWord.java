package com.garbelix.sdk.blacklistedword;

import com.garbelix.sdk.blacklistedword.listener.GPCUserGeneratedContent;
import com.garbelix.sdk.error.GPCException;

/**
 * BlackListedWord class
 */
public class GPCBlackListedWord {

    /**
     * Get an object to detect content, blacklist rules and gray word rules
     *
     * @return an instance of the GPCUserGeneratedContent
     */
    public GPCUserGeneratedContent getUserGeneratedContent() {
        // Every call returns a new instance with its own cache helper.
        return new GPCUserGeneratedContentImpl();
    }

    /**
     * All the detect content need Prepare UserGeneratedContent when the app launch
     *
     * @param callback an instance of the GPCUserGeneratedContentCallback
     */
    public void prepareUserGeneratedContent(GPCUserGeneratedContentCallback callback) {
        // Completes at once, synchronously, with no error; callback must not be null.
        callback.onComplete(GPCException.noneException());
    }

    public interface GPCUserGeneratedContentCallback {
        void onComplete(GPCException exception);
    }
}
