package com.syvitia.android.hub.bean

import com.google.gson.annotations.SerializedName

/**
 * The account that the hub's auth calls answer with: the user, the community access token, the
 * platform signed in with and the token's expiry (seconds).
 */
class HubAccountInfo {
    @SerializedName("user_id")
    var userId: String? = null

    @SerializedName("access_token")
    var accessToken: String? = null

    @SerializedName("type")
    var type: String? = null

    /**
     * Stays 0 when the answer has no expires_at.
     */
    @SerializedName("expires_at")
    var expiresAt: Long = 0

    val hubLoginType: HubLoginType
        get() = HubLoginType.values().firstOrNull { it.typeName == type } ?: HubLoginType.UNKNOWN
}
