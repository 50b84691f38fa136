package com.garbelix.sdk.account.ssotoken

import com.garbelix.sdk.account.GPCSessionManager
import com.garbelix.sdk.error.GPCException

/**
 * Takes the web SSO token from the current session; the tag names the caller in the failure event.
 */
open class GPCSSOTokenDefaultCompatProxy : GPCSSOTokenCompatProxy {

    /**
     * Subclasses override tag to name themselves in the failure event.
     */
    open val tag: String
        get() = "TAG_SSO_TOKEN"

    override fun getSSOTokenForWeb(listener: GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener) {
        val session = GPCSessionManager.sharedInstance().currentSession()
        // With no session it fails at once with 115004 and a null token, and sends no request.
        if (session == null) {
            listener.onComplete(GPCException.exception("115004", "10"), null)
            return
        }
        session.requestSSOTokenForWeb(tag) { e, webSSOToken -> listener.onComplete(e, webSSOToken) }
    }
}
