/*
 * Supplies the agreement-signing compat proxy with the current user's ID and the configured game
 * ID and secret key. The SSO token behaviour comes from GPCSSOTokenDefaultCompatProxy.
 */
package com.garbelix.sdk.norlaro

import com.garbelix.sdk.GPCConfigurationManager
import com.garbelix.sdk.account.GPCSessionManager
import com.garbelix.sdk.account.ssotoken.GPCSSOTokenDefaultCompatProxy

class GPCNorlaRoDefaultCompatProxy : GPCSSOTokenDefaultCompatProxy(),
    GPCNorlaRoCompatProxy {
    override val tag: String
        get() = "TAG_AGREEMENT_SIGNING"

    override fun getUserID(): String? {
        val currentSession = GPCSessionManager.sharedInstance().currentSession()
        // Null when there is no current session.
        return currentSession?.userId
    }

    override fun getGameId(): String {
        val configuration = GPCConfigurationManager.sharedInstance().configuration()
        // A missing game ID becomes an empty string to meet the non-null return type.
        return configuration.gameId ?: ""
    }

    override fun getSecretKey(): String? {
        val configuration = GPCConfigurationManager.sharedInstance().configuration()
        return configuration.secretKey
    }
}
