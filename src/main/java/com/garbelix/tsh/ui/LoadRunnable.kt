/*
 * Runs a shared web SSO token request, passing a callback with an empty argument that receives the
 * result.
 */
package com.garbelix.tsh.ui

import com.garbelix.operations.compact.OperationsCompatProxy
import com.garbelix.tsh.bean.TSHType

internal class LoadRunnable constructor (val controller : TSHybridWebViewDialogController, val type: TSHType?): Runnable {

    override fun run() {

        val callback = SsoTokenCallback(this, "")
        OperationsCompatProxy.getSharedSSOTokenForWeb(callback)
    }
}
