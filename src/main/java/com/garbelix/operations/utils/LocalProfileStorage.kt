/*
 * Wraps one private SharedPreferences file named by fileName. The read methods return 0, "" or
 * false for a missing key, so use keyExists to tell a missing key from a stored default. Writes
 * use commit, which saves synchronously on the calling thread.
 */
package com.garbelix.operations.utils

import android.content.Context
import android.content.SharedPreferences

class LocalProfileStorage(val context: Context, val fileName: String) {

    private var preferences: SharedPreferences? = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)


    fun getAll():MutableMap<String, *> {
        return preferences!!.getAll()
    }

    fun readInt(key: String): Int? {
        return preferences!!.getInt(key, 0)
    }

    fun readString(key: String): String {
        return preferences!!.getString(key, "") ?: ""
    }

    fun readLong(key: String): Long? {
        return preferences!!.getLong(key, 0)
    }

    fun readBoolean(key: String): Boolean {
        return preferences!!.getBoolean(key, false)
    }

    fun writeInt(key: String, value: Int?) {
        // A null value throws NullPointerException here, and the same is true of writeLong.
        preferences!!.edit().putInt(key, value!!).commit()
    }

    fun writeString(key: String, value: String) {
        preferences!!.edit().putString(key, value).commit()
    }

    fun writeBoolean(key: String, value: Boolean) {
        preferences!!.edit().putBoolean(key, value).commit()
    }

    fun writeLong(key: String, value: Long?) {
        preferences!!.edit().putLong(key, value!!).commit()
    }

    fun keyExists(key: String): Boolean {
        return preferences!!.contains(key)
    }
}
