/*
 * Declares reads, writes and removals of text values stored under string keys.
 */
package com.garbelix.util;

/**
 * Key-value text storage.
 */
public interface IPersistence {

    String readString(String key);

    String readString(String key, String def);

    void writeString(String key, String value);

    void remove(String key);
}
