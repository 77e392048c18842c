/*
 * Receives the outcome of a named-text translation: a map from each source name to its texts by
 * language code, or an exception.
 */
package com.garbelix.sdk.translate.service;

import com.garbelix.sdk.error.GPCException;

import java.util.HashMap;

public interface TranslateForNameTextsListener {

    /**
     * @param map per name of a source text: its texts by language code
     */
    void onTranslated(HashMap<String, HashMap<String, String>> map);

    void onFailed(GPCException exception);
}
