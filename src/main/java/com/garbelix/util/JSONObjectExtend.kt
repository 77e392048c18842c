/*
 * Adds a JSONObject check that is true when the key is absent, JSON null, or the empty string.
 */
package com.garbelix.util

import org.json.JSONException
import org.json.JSONObject

/**
 * judge target key exit in Json
 * true - Non-existent or empty,false - exist
 */
@Throws(JSONException::class)
fun JSONObject.isNullOrEmpty(key :String) :Boolean {
    if (this.isNull(key)) {
        return true
    }
    if ("" == this.getString(key)) {
        return true
    }
    return false
}
