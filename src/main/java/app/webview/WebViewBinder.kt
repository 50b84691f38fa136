package app.webview

import android.annotation.SuppressLint
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.network.WebViewClientAdapter
import com.github.lzyzsd.jsbridge.BridgeWebView

/**
 * Joins a web screen to its WebView: the page settings, the client that reports page events and the
 * chrome client that reports progress and the page's alert and confirm boxes to the listener.
 */
object WebViewBinder {

    @SuppressLint("SetJavaScriptEnabled")
    @JvmStatic
    fun bind(webView: BridgeWebView, listener: WebViewClientAdapter.WebViewListener) {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClientAdapter(listener, webView)
        webView.webChromeClient = object : WebChromeClient() {
            // The default handling runs first, then the listener gets the new progress.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                listener.onProgress(newProgress)
            }

            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult): Boolean {
                // When the listener returns false, WebView's default alert handling applies; a
                // null message reaches the listener as "".
                return listener.onJsAlert(message ?: "", result) || super.onJsAlert(view, url, message, result)
            }

            override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult): Boolean {
                // Same fallback as alerts: false from the listener leaves the box to WebView.
                return listener.onJsConfirm(message ?: "", result) || super.onJsConfirm(view, url, message, result)
            }
        }
    }
}
