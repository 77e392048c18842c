/*
 * Wraps java.net.URLEncoder for UTF-8, so a space becomes "+" and other reserved characters become
 * %XX.
 */
package com.garbelix.util;

import java.io.UnsupportedEncodingException;

/**
 * UTF-8 form encoding; a null value becomes "".
 */
public class URLEncoder {

    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return java.net.URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
