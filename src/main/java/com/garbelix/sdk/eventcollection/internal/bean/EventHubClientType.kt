package com.garbelix.sdk.eventcollection.internal.bean

/**
 * The constructor argument is ignored, so value is "GAME" or "SDK", not the lowercase string.
 */
enum class EventHubClientType(value: String) {

    GAME("game"), SDK("sdk");

    var value: String = ""
        private set

    // the constructor argument is not used; value holds the constant's name
    init {
        this.value = name
    }

}
