/*
 * Builds and loads the dialog's page URL once the SSO token arrives. It takes the token and error
 * detail from its constructor, the repayment flag from the controller's dispatcher, and the page
 * type from the originating LoadRunnable. It then picks one of four URL builders by that type,
 * shows the controller's web view and loads the URL with the controller's common headers.
 */
package com.garbelix.tsh.ui

import android.text.TextUtils
import com.garbelix.operations.base.BaseWebViewDialog
import com.garbelix.operations.utils.LogUtils
import com.garbelix.operations.utils.tshWebTicket
import com.garbelix.operations.utils.tsxhWebList
import com.garbelix.operations.utils.tsxhTicketDetail
import com.garbelix.operations.utils.tsxhWebRepayment
import com.garbelix.tsh.bean.TSHType

internal class SsoTokenLoadRunnable constructor (val callback: SsoTokenCallback, val token: String?, val detail: String?) : Runnable {
    override fun run() {
        var sso = token
        // A null or empty token is logged with the error detail and replaced by an empty string,
        // so every URL builder receives a non-null value.
        if (TextUtils.isEmpty(sso)) {
            LogUtils.e(BaseWebViewDialog.TAG, "get web sso token error." + detail)
            sso = ""
        }
        val dispatcher = callback.loader.controller.dispatcher
        // With no dispatcher, repayment counts as disabled.
        val isEnable = dispatcher?.isRepaymentEnable() ?: false

        val url: String?

        if (TSHType.TICKETS == callback.loader.type) {
            url = tshWebTicket(callback.loader.controller.context, callback.argument, sso, isEnable, callback.loader.controller.paramsJs)
        } else if (TSHType.LIST == callback.loader.type) {
            url = tsxhWebList(callback.loader.controller.context, callback.argument, sso, isEnable, callback.loader.controller.paramsJs)
        } else if (TSHType.TICKET_DETAIL == callback.loader.type) {
            // Only the ticket-detail builder also takes the controller's ticketId.
            url = tsxhTicketDetail(callback.loader.controller.context, callback.argument, sso, isEnable, callback.loader.controller.ticketId, callback.loader.controller.paramsJs)
        } else {
            url = tsxhWebRepayment(callback.loader.controller.context, callback.argument, sso, isEnable, callback.loader.controller.paramsJs)
        }



        LogUtils.d(BaseWebViewDialog.TAG, "web url:$url")
        callback.loader.controller.showWebView()
        callback.loader.controller.webView?.loadUrl(url, callback.loader.controller.commonHeaders)
    }
}
