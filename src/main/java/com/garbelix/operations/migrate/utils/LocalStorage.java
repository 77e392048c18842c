/*
 * Reads and writes string values in one private SharedPreferences file named by the caller.
 */
package com.garbelix.operations.migrate.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in one private preferences file.
 */
public class LocalStorage {

    private final SharedPreferences preferences;

    public LocalStorage(Context context, String fileBaseName) {
        // MODE_PRIVATE limits the file to this app.
        preferences = context.getSharedPreferences(fileBaseName, Context.MODE_PRIVATE);
    }

    /**
     * "" when the key is absent.
     */
    public String readString(String key) {
        // A stored empty string and an absent key both read as "".
        return preferences.getString(key, "");
    }

    public void writeString(String key, String value) {
        // commit writes to disk before returning, so the value is stored when this returns; its
        // result is ignored.
        preferences.edit().putString(key, value).commit();
    }
}
