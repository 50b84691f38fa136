/*
 * Maps login providers to numeric codes and type-name strings in both directions. Both lookups
 * throw NoSuchElementException when nothing matches, e.g. fromInt(9).
 */
package com.syvitia.android.hub.bean

enum class HubLoginType(var code:Int, var typeName:String) {
    UNKNOWN(0, "unknown"),
    PASSPORT(1,"gpcaccount"),
    FACEBOOK(2, "facebook"),
    GOOGLE(3,"googleplus"),
    APPLE(4, "apple");

    companion object {
        fun fromInt(value: Int): HubLoginType = values().first { it.code == value }
        fun fromString(value: String): HubLoginType = values().first { it.typeName == value }
    }
}
