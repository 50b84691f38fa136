package com.garbelix.sdk.account.ssotoken

import com.garbelix.sdk.error.GPCException

/**
 * Hands out a web SSO token to the services that open web pages or call the web APIs.
 */
interface GPCSSOTokenCompatProxy {

    fun getSSOTokenForWeb(listener: GPCGetWebSSOTokenListener)

    interface GPCGetWebSSOTokenListener {
        // webSSOToken may be null, as when there is no current session.
        fun onComplete(exception: GPCException, webSSOToken: String?)
    }
}
