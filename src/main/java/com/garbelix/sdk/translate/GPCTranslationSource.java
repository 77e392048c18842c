/*
 * Immutable holder of one text to translate, without a name.
 */
package com.garbelix.sdk.translate;

/**
 * A text to translate.
 */
public class GPCTranslationSource {

    private final String text;

    public GPCTranslationSource(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
