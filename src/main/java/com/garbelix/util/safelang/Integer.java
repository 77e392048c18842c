/*
 * Parses an int after trimming, e.g. " 42 " gives 42, and null or "4.2" gives 0.
 */
package com.garbelix.util.safelang;

public class Integer {

    /**
     * 0 when the text is not a number.
     */
    public static int parseIntSafety(String text) {
        try {
            return java.lang.Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
