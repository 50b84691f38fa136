package com.syvitia.android.hub.bean

/**
 * A named message on the app's event bus, with its data.
 */
class EventBusMessageEvent<T> {
    /**
     * Subscribers tell messages apart by name; data's type is not checked at runtime.
     */
    var name: String? = null
    var data: T? = null
}
