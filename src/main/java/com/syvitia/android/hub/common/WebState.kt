/*
 * Lists the four states a web load can be in.
 */
package com.syvitia.android.hub.common

enum class WebState {
    IDLE, LOADING, SUCCESS, ERROR
}
