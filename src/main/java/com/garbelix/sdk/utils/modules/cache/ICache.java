/*
 * A read and write contract for named text entries.
 */
package com.garbelix.sdk.utils.modules.cache;

/**
 * Text kept in files of one folder, by file name.
 */
public interface ICache {

    String read(String fileName);

    void write(String fileName, String content);
}
