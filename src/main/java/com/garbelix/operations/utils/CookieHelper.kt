/*
 * Saves and reads string values by key in the private "OPS_COOKIES.profile" shared preferences;
 * the four constants below are key names.
 */
package com.garbelix.operations.utils

import android.content.Context

fun saveCookie(context: Context, key: String, cookie: String) {
    // commit() writes synchronously and blocks until the value is stored.
    context.getSharedPreferences("OPS_COOKIES.profile", Context.MODE_PRIVATE).edit().putString(key, cookie).commit()
}

/**
 * The third argument is returned when the key is absent; if the lookup yields null, "" is returned
 * instead.
 */
fun getCookie(context: Context, key: String, cookie: String): String = context.getSharedPreferences("OPS_COOKIES.profile", Context.MODE_PRIVATE)?.getString(key, cookie) ?: ""

val TSH_SESSION = "TSH_SESSION"

val PRIME_MEMBERSHIP_SESSION = "PRIME_MEMBERSHIP_SESSION"

val GAME_COMMUNITY = "GAME_COMMUNITY"

val LIVE_CHAT_SESSION = "LIVE_CHAT_SESSION"
