/*
 * Stores and reads string values by key in the private "OPS_COOKIES.profile" SharedPreferences
 * file; the four constants are the keys.
 */
package com.garbelix.operations.utils

import android.content.Context
import android.content.SharedPreferences

val GAME_COMMUNITY = "GAME_COMMUNITY"
val LIVE_CHAT_SESSION = "LIVE_CHAT_SESSION"
val PRIME_MEMBERSHIP_SESSION = "PRIME_MEMBERSHIP_SESSION"
val TSH_SESSION = "TSH_SESSION"

fun getCookie(context: Context, key: String, cookie: String): String {
    val ops_cookies: SharedPreferences? =
        context.getSharedPreferences("OPS_COOKIES.profile", Context.MODE_PRIVATE)
    if (ops_cookies != null) {
        // cookie is the default: it is returned when key is absent; "" comes back only if prefs or
        // value is null.
        val value: String? = ops_cookies.getString(key, cookie)
        if (value != null) {
            return value
        }
    }
    return ""
}

fun saveCookie(context: Context, key: String, cookie: String) {
    val ops_cookies: SharedPreferences =
        context.getSharedPreferences("OPS_COOKIES.profile", Context.MODE_PRIVATE)
    // commit() writes synchronously; its boolean result is ignored.
    ops_cookies.edit().putString(key, cookie).commit()
}
