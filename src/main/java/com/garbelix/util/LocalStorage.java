/*
 * Wraps one private SharedPreferences file named by fileBaseName. Each single-value write creates
 * its own editor and commits synchronously, so the value is persisted before the call returns.
 * Transaction batches several puts on one editor and persists them together only when end() is
 * called. Reads return fixed defaults (false, 0, "") when a key is absent.
 */
package com.garbelix.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class LocalStorage implements IPersistence {

    private final static String TAG = "LocalStorage";

    private final SharedPreferences preferences;

    private final String fileBaseName;

    private final Context context;

    public LocalStorage(Context context, String fileBaseName) {
        this.context = context;
        this.fileBaseName = fileBaseName;
        // MODE_PRIVATE restricts the preferences file to the calling app.
        preferences = context.getSharedPreferences(fileBaseName,
                Context.MODE_PRIVATE);
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    public Transaction getTransaction() {
        return new Transaction(preferences.edit());
    }

    public boolean keyExists(String key) {
        return preferences.contains(key);
    }

    public boolean readBoolean(String key) {
        // A key stored with another type makes getBoolean throw ClassCastException instead of
        // returning the default.
        return preferences.getBoolean(key, false);
    }

    public boolean readBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public Integer readInt(String key) {
        // An absent key gives 0, not null, so keyExists is the only way to tell a missing key from
        // a stored 0.
        return preferences.getInt(key, 0);
    }

    public Long readLong(String key) {
        return preferences.getLong(key, 0);
    }

    @Override
    public String readString(String key) {
        return preferences.getString(key, "");
    }

    @Override
    public String readString(String key, String def) {
        return preferences.getString(key, def);
    }

    @Override
    public void remove(String key) {
        // commit() blocks the calling thread until the write finishes, and its boolean success
        // result is discarded.
        preferences.edit().remove(key).commit();
    }

    public void writeBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public void writeInt(String key, Integer value) {
        // Unboxing a null Integer throws NullPointerException before anything is written;
        // writeLong behaves the same way.
        preferences.edit().putInt(key, value).commit();
    }

    public void writeLong(String key, Long value) {
        preferences.edit().putLong(key, value).commit();
    }

    @Override
    public void writeString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    /**
     * Collects puts on a single Editor, so none of them is persisted until end() commits them all
     * together.
     */
    public static class Transaction {
        private SharedPreferences.Editor editor;

        /**
         * start() does nothing, because puts go to the editor from construction onward, so calling
         * it is optional.
         */
        public void start() {
        }

        public void end() {
            // Commits every pending put in one write; a Transaction that is dropped without end()
            // never persists its puts.
            editor.commit();
        }

        public void writeBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
        }

        public void writeInt(String key, Integer value) {
            editor.putInt(key, value);
        }

        public void writeLong(String key, Long value) {
            editor.putLong(key, value);
        }

        public void writeString(String key, String value) {
            editor.putString(key, value);
        }

        /**
         * Private, so only getTransaction creates instances, each one holding a freshly created
         * editor.
         */
        private Transaction(SharedPreferences.Editor editor) {
            this.editor = editor;
        }
    }
}
