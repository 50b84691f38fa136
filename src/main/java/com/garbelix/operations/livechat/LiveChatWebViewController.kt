/*
 * Live-chat web page that fetches a fresh web SSO token on every load, home or reload, and builds
 * the chat URL from the game, the user and that token.
 */
package com.garbelix.operations.livechat

import android.text.TextUtils
import com.garbelix.operations.base.BaseWebActivity
import com.garbelix.operations.base.CompatProxyManager
import com.garbelix.operations.utils.LogUtils
import com.garbelix.operations.utils.livechat
import com.garbelix.operations.utils.LIVE_CHAT_SESSION

/**
 * The live-chat page, opened with the host's web SSO token.
 */
class LiveChatWebViewController : BaseWebActivity() {

    override fun load() {
        val proxy = CompatProxyManager.sharedInstance().proxy
        // The token callback may arrive on any thread, so the web view is touched only inside
        // runOnUiThread. An empty token is logged, but the page still loads, with "" in its place.
        proxy.getSSOTokenForWeb { error, token ->
            runOnUiThread {
                if (TextUtils.isEmpty(token)) LogUtils.e(TAG, "get web sso token error.$error")
                showWebView()
                webView?.loadUrl(livechat(this, proxy.gameId, proxy.userId, token ?: ""), commonHeaders)
            }
        }
    }

    override fun reLoad() = load()

    override fun homepage() = load()

    override fun getSessionName(): String = LIVE_CHAT_SESSION

    override fun getModuleName(): String = MODULE_NAME

    override fun onRepay(productId: String, num: String) {}

    override fun onQueryProducts() {}

    override fun canGoBack(): Boolean = false

    companion object {
        const val MODULE_NAME = "LiveChat"
    }
}
