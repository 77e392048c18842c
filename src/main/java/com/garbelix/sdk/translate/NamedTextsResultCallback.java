/*
 * Turns the named-text reply into a GPCTranslationSet of type NAME, or into a mapped error, and
 * passes either one to the listener along with the copied source list.
 */
package com.garbelix.sdk.translate;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.translate.service.TranslateForNameTextsListener;

import java.util.HashMap;

public class NamedTextsResultCallback implements TranslateForNameTextsListener {

    public final NamedTextsRequestCallback requestCallback;

    public NamedTextsResultCallback(NamedTextsRequestCallback requestCallback) {
        this.requestCallback = requestCallback;
    }

    @Override
    public void onTranslated(HashMap<String, HashMap<String, String>> map) {
        // The languages are read from the translator at this point, so a change made while the
        // request was running shows up in the set.
        GPCTranslationSet translationSet = new GPCTranslationSet(GPCSDKConstant.GPCTranslationType.NAME, requestCallback.translator.getSourceLanguage(), requestCallback.sources,
                requestCallback.translator.getTargetLanguage());
        translationSet.setMap(map);

        requestCallback.listener.onTranslated(translationSet);
    }

    @Override
    public void onFailed(GPCException exception) {
        // mapException passes 250103 and 250104 through unchanged; a code of 4000, for example,
        // reaches the listener as 250102 wrapping an exception that carries 4000.
        requestCallback.listener.onFailed(requestCallback.translator.mapException(exception), requestCallback.sources);
    }
}
