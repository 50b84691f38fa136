/*
 * Receives the SSO token result and, only while the controller still has a host activity, posts
 * the page-loading step to that activity's UI thread.
 */
package com.garbelix.tsh.ui

import com.garbelix.operations.compact.OperationsCompatProxy

internal class SsoTokenCallback constructor (val loader: LoadRunnable, val argument: String) : OperationsCompatProxy.GetWebSSOTokenListener {
    override fun onComplete(detail: String?, token: String?) {
        // If the host is gone, the result is dropped and nothing loads.
        if (loader.controller.host == null) {
            return
        }

        loader.controller.host!!.runOnUiThread(SsoTokenLoadRunnable(this, token, detail))
    }
}
