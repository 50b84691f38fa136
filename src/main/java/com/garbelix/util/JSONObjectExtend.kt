/*
 * Adds a JSONObject check that treats an absent key, JSON null or empty string as empty.
 */
package com.garbelix.util

import org.json.JSONObject

fun JSONObject.isNullOrEmpty(key: String): Boolean {
    if (this.isNull(key)) {
        return true
    }
    if ("" == this.getString(key)) {
        return true
    }
    return false
}
