/*
 * A single-method contract that returns JSON text for a config file's text.
 */
package com.garbelix.sdk.utils.modules.familyurl;

/**
 * Turns the text of a packaged config file into its JSON.
 */
public interface IParser {

    String parse(String text);
}
