/*
 * Returns fixed root domain literals through static methods; each call returns the same string.
 */
package com.garbelix.sdk.utils.common;

/**
 * Root domains of the platform's hosts.
 */
public class RootNameTable {

    public static String global() {
        return "platform.example";
    }

    public static String skyunion() {
        return "skyunion.example";
    }

    public static String sk() {
        return "sk.example";
    }
}
