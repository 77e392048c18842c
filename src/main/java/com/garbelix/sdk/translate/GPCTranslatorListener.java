/*
 * Reports a translation request as either the filled GPCTranslationSet or an exception together
 * with the sources that failed.
 */
package com.garbelix.sdk.translate;

import com.garbelix.sdk.error.GPCException;

import java.util.List;

/**
 * The result of a translation request.
 */
public interface GPCTranslatorListener {

    void onTranslated(GPCTranslationSet translationSet);

    /**
     * @param sources the sources of the failed request
     */
    void onFailed(GPCException exception, List<?> sources);
}
