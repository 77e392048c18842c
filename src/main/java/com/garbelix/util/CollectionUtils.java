/*
 * Formats a list for logging in the bracketed form that Arrays.toString gives.
 */
package com.garbelix.util;

import java.util.Arrays;
import java.util.List;

/**
 * Text forms of collections for logs.
 */
public class CollectionUtils {

    /**
     * "[a, b]"; "null" for no list.
     */
    public static String toArrayString(List<?> list) {
        // An empty list gives "[]", which is distinct from the "null" for no list.
        return list == null ? "null" : Arrays.toString(list.toArray());
    }
}
