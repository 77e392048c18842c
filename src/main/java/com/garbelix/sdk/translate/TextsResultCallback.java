/*
 * Gives the listener a NORMAL GPCTranslationSet built over the original source list for a reply to
 * a list of texts, or gives it a mapped error with that same list.
 */
package com.garbelix.sdk.translate;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.translate.service.TranslateListener;

import java.util.HashMap;
import java.util.List;

public class TextsResultCallback implements TranslateListener {

    public final TextsRequestCallback requestCallback;

    public TextsResultCallback(TextsRequestCallback requestCallback) {
        this.requestCallback = requestCallback;
    }

    @Override
    public void onTranslated(List<HashMap<String, String>> list) {
        // Source and target languages are read at this point, not at the time the request was
        // sent.
        GPCTranslationSet translationSet = new GPCTranslationSet(GPCSDKConstant.GPCTranslationType.NORMAL, requestCallback.translator.getSourceLanguage(), requestCallback.sources,
                requestCallback.translator.getTargetLanguage());
        translationSet.setList(list);

        requestCallback.listener.onTranslated(translationSet);
    }

    @Override
    public void onFailed(GPCException exception) {
        // Codes other than 4000, 5000, 5001, 6000, 250103 and 250104 become 250101 wrapping the
        // original code; for example, 7000 becomes 250101.
        requestCallback.listener.onFailed(requestCallback.translator.mapException(exception), requestCallback.sources);
    }
}
