/*
 * Builds random strings by drawing each character uniformly from a fixed alphabet with one shared
 * SecureRandom, which can be used from several threads.
 */
package com.garbelix.util;

import java.security.SecureRandom;

public class RandomUtils {

    private static final String NUMBERS = "0123456789";
    private static final String LOWER_CASE_AND_NUMBERS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static String random(String alphabet, int length) {
        // A length of 0 gives ""; a negative length throws from the StringBuilder constructor.
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return builder.toString();
    }

    public static String getRandomStringIncludeNumber(int length) {
        return random(NUMBERS, length);
    }

    public static String getRandomStringIncludeLowCaseAndNumber(int length) {
        return random(LOWER_CASE_AND_NUMBERS, length);
    }
}
