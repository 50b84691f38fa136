package com.syvitia.android.hub.bean

/**
 * Unread count of one bottom tab (1 home, 2 guides, 3 messages, 4 me), sent by the web page through
 * the JS bridge with EVENT_TAB_COUNT_UPDATE.
 */
data class TabUnreadCountData(val tab: Int, val count: Int)
