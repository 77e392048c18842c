/*
 * Immutable pair of a caller-chosen name and the text to translate under it.
 */
package com.garbelix.sdk.translate;

/**
 * A text to translate under a name of the caller's, by which its translation is returned.
 */
public class GPCTranslationNamedSource {

    private final String name;
    private final String text;

    public GPCTranslationNamedSource(String name, String text) {
        this.name = name;
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }
}
