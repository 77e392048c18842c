/*
 * Receives the outcome of a plain translation: a list with, in source order, each text's
 * translations by language code, or an exception.
 */
package com.garbelix.sdk.translate.service;

import com.garbelix.sdk.error.GPCException;

import java.util.HashMap;
import java.util.List;

public interface TranslateListener {

    /**
     * @param list one entry per source text, in order: its texts by language code
     */
    void onTranslated(List<HashMap<String, String>> list);

    void onFailed(GPCException exception);
}
