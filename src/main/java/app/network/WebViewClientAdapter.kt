/*
 * Sits between a BridgeWebView and an optional WebViewListener. The base bridge client handles
 * each callback first, and the adapter then forwards page, navigation and error events to the
 * listener. Both shouldOverrideUrlLoading overloads give the bridge priority and fall back to the
 * listener. Errors from either onReceivedError overload are logged and sent through
 * notifyWebError.
 */
package app.network

import app.bridge.BaseBridgeClient
import app.storage.HubLogger
import android.annotation.TargetApi
import android.graphics.Bitmap
import android.os.Build
import android.webkit.JsResult
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.github.lzyzsd.jsbridge.BridgeWebView

open class WebViewClientAdapter constructor(listener: WebViewListener?, view: BridgeWebView) : BaseBridgeClient(view) {
    private var listener: WebViewListener? = listener

    /**
     * Implemented by the host screen to receive progress, page, error, JavaScript dialog and
     * navigation events.
     */
    interface WebViewListener {
        fun onProgress(progress: Int)
        fun onWebError(webView: WebView?, errorCode: Int)
        fun onPageStarted(webView: WebView?, url: String?)
        fun onPageFinished(webView: WebView?, url: String?)
        fun onJsAlert(
            message: String,
            result: JsResult
        ) : Boolean
        fun onJsConfirm(
            message: String,
            result: JsResult
        ) : Boolean
        fun shouldOverrideUrlLoading(
            webView: WebView?,
            url: String?
        ) : Boolean
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // A true result from the bridge client means it consumed the URL, so the listener is not
        // asked.
        if (super.shouldOverrideUrlLoading(view, url)) {
            return true
        }
        return listener?.shouldOverrideUrlLoading(view, url) ?: false
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // Page start and finish callbacks are skipped when no listener was given.
        listener?.onPageStarted(view, url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        listener?.onPageFinished(view, url)
    }

    /**
     * This older overload reports every failure it receives, with no main-frame filter.
     */
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        HubLogger.logInfo("$errorCode $description $failingUrl")
        notifyWebError(view, errorCode)
    }

    @TargetApi(Build.VERSION_CODES.N)
    override
    fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url
        if (super.shouldOverrideUrlLoading(view, request)) {
            return true
        }
        // On this newer callback a missing listener lets the WebView load the URL, as on the older
        // overload.
        return listener?.shouldOverrideUrlLoading(view, url.toString()) ?: false
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // Subresource failures are ignored here. Only main-frame errors with a non-null error
        // object are logged and reach the listener.
        if (request != null && request.isForMainFrame) {
            error?: return
            HubLogger.logInfo("${error.errorCode} ${error.description}")
            notifyWebError(view, error.errorCode)
        }
    }

    /**
     * Open so subclasses can change how errors are surfaced. It does nothing when there is no
     * listener.
     */
    open fun notifyWebError(webView: WebView?, error: Int) {
        if (listener != null) {
            listener!!.onWebError(webView, error)
        }
    }

}
