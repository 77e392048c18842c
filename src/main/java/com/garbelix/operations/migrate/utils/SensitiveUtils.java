/*
 * Hides token-like text in strings before they are shown or logged.
 */
package com.garbelix.operations.migrate.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SensitiveUtils {

    /**
     * Matches any run of 32 hex digits; in a 40-digit run the first 32 are masked and the last 8
     * stay.
     */
    private static final Pattern ACCESS_TOKEN = Pattern.compile("[0-9a-fA-F]{32}");

    /**
     * Masks every 32-digit hex token in the text; null stays null.
     */
    public static String process(String string) {
        if (string == null) {
            return null;
        }
        Matcher matcher = ACCESS_TOKEN.matcher(string);
        return matcher.find() ? matcher.replaceAll("******") : string;
    }
}
