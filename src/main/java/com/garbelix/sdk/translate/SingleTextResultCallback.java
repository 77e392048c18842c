/*
 * Turns the reply for a single text into a NORMAL GPCTranslationSet, or into a mapped error, and
 * passes it to the listener of the SingleTextRequestCallback it was built from.
 */
package com.garbelix.sdk.translate;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.translate.service.TranslateListener;

import java.util.HashMap;
import java.util.List;

public class SingleTextResultCallback implements TranslateListener {
    public final SingleTextRequestCallback requestCallback;

    public SingleTextResultCallback(SingleTextRequestCallback requestCallback) {
        this.requestCallback = requestCallback;
    }

    @Override
    public void onTranslated(List<HashMap<String, String>> list) {
        // The set is built over the request callback's one-element list, so a single result has
        // the same shape as a list result.
        GPCTranslationSet translationSet = new GPCTranslationSet(GPCSDKConstant.GPCTranslationType.NORMAL, requestCallback.translator.getSourceLanguage(), requestCallback.list,
                requestCallback.translator.getTargetLanguage());
        translationSet.setList(list);

        requestCallback.listener.onTranslated(translationSet);
    }

    @Override
    public void onFailed(GPCException exception) {
        // Failures go through mapException; for example, a code of 5000 reaches the listener as
        // 250103 wrapping an exception with code 5000.
        requestCallback.listener.onFailed(requestCallback.translator.mapException(exception), requestCallback.list);
    }
}
