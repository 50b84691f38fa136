/*
 * Hosts one web page in a WebView and swaps between a loading layout, an error view and the page
 * itself. All three switches go through updateWebState, which stores the shared webState and sets
 * the views' visibility. Page callbacks from WebViewBinder apply an error or success only while
 * the state is LOADING, so a late callback cannot undo another outcome. initData reads the intent
 * extras and starts the load. The JavaScript bridge set in initListeners also receives activity
 * results, permission results and destroy.
 */
package com.syvitia.android.hub.base

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.WebView
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import app.network.WebViewClientAdapter
import app.sdk.OperationsProvider
import app.storage.HubLogger
import app.storage.SoftInputAdjuster
import app.storage.StatusBarHelper
import com.syvitia.android.base.common.webview.NestedWebView
import com.syvitia.android.hub.R
import com.syvitia.android.hub.common.WebState
import com.syvitia.android.hub.web.ui.WebErrorView
import hub.jsbridge.JavaScriptBridge
import app.webview.WebViewBinder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Web View
 */
abstract class BaseWebActivity : BaseActivity() {
    var webView: NestedWebView? = null
    var webErrorView: WebErrorView? = null
    /**
     * Lateinit and assigned only in initListeners, so onActivityResult, onRequestPermissionsResult
     * or onDestroy reaching it earlier would throw UninitializedPropertyAccessException.
     */
    lateinit var javaScriptHandler: JavaScriptBridge
    var loadingLayout: ViewGroup? = null
    var closeButton: ImageView? = null
    /**
     * The bridge's setBackKeyEnable sets this; while it is false, onBackPressed skips the default
     * back handling entirely.
     */
    var backEnabled = true

    /**
     * Read by every page callback and by the load timeout to decide whether a transition still
     * applies.
     */
    var webState: WebState? = WebState.IDLE

    override fun getLayoutId(): Int {
        return R.layout.activity_single_web
    }

    override fun initViews() {
        webErrorView = findViewById(R.id.web_error_view)
        webView = findViewById(R.id.webview)
        loadingLayout = findViewById(R.id.layout_loading)
        closeButton = findViewById(R.id.iv_close)
    }

    override fun initListeners() {
        webErrorView?.setCallback(object : WebErrorView.ErrorCallback {
            override fun onRetry() {
                // LOADING is set before reload so that the reload's onPageFinished or onWebError
                // passes the LOADING check.
                updateWebState(WebState.LOADING)
                webView?.reload()
            }

            override fun onClose() {
                finish()
            }
        })
        closeButton?.setOnClickListener { finish() }
        webView?.let { view ->
            WebViewBinder.bind(view, object : WebViewClientAdapter.WebViewListener {
                override fun onWebError(view: WebView?, errorCode: Int) {
                    // Ignored unless loading, so an error reported after the page already
                    // succeeded or failed changes nothing.
                    if (webState == WebState.LOADING) {
                        webErrorView?.setErrorMsg(errorCode.toString())
                        updateWebState(WebState.ERROR)
                    }
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    if (webState == WebState.LOADING) {
                        updateWebState(WebState.SUCCESS)
                    }
                }

                override fun onPageStarted(view: WebView?, url: String?) {
                    //加载白屏超时处理
                    lifecycleScope.launch {
                        delay(60 * 1000)
                        if (webState == WebState.LOADING) {
                            HubLogger.logInfo("loading webview Time out!")
                            webErrorView?.setErrorMsg("9999")
                            updateWebState(WebState.ERROR)
                        }
                    }
                }

                override fun onJsAlert(message: String, result: JsResult): Boolean {
                    return false
                }

                override fun onJsConfirm(message: String, result: JsResult): Boolean {
                    return false
                }

                override fun onProgress(progress: Int) {}
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    // True only for URLs starting with "tel:" or "mailto:"; a null URL gives false
                    // because both safe-call comparisons are not true.
                    return (url?.startsWith("tel:") == true) || (url?.startsWith("mailto:") == true)
                }
            })
        }
        javaScriptHandler =
            JavaScriptBridge(this, webView, object : JavaScriptBridge.BridgeListener {
                override fun setBottomToolsViewVisible(visible: Boolean) {
                }

                override fun setBackKeyEnable(enable: Boolean) {
                    backEnabled = enable
                }

                override fun setLoadingViewVisible(visible: Boolean) {
                    // Methods exposed to page JavaScript run on a background thread, so view
                    // changes are posted to the main dispatcher.
                    lifecycleScope.launch(Dispatchers.Main) {
                        if (visible) {
                            updateWebState(WebState.LOADING)
                        } else {
                            updateWebState(WebState.SUCCESS)
                        }
                    }
                }

                override fun setStatusBarColor(statusBarColor: Int) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        StatusBarHelper.setSystemUiMode(window, statusBarColor)
                    }
                }

                override fun onCloseView() {
                    this@BaseWebActivity.finish()
                }
            })
        // Page scripts reach the bridge through the global name "gpc".
        webView?.addJavascriptInterface(javaScriptHandler, "gpc")
    }

    override fun initData() {
        SoftInputAdjuster.assistActivity(this)
        val closeButtonVisible =
            intent.getIntExtra(CLOSE_VISIBLE_KEY, CLOSE_VISIBLE_OFF)
        if (CLOSE_VISIBLE_ON == closeButtonVisible) {
            closeButton?.visibility = View.VISIBLE
        } else {
            closeButton?.visibility = View.GONE
        }
        val mStatusBarColorMode =
            intent.getIntExtra(STATUS_BAR_COLOR_KEY, 1)
        StatusBarHelper.setSystemUiMode(window, mStatusBarColorMode)
        val url = intent.getStringExtra(URL_KEY)
        HubLogger.logVerbose("open url:%s", url)
        loadUrl(url)
    }

    fun loadUrl(url: String?) {
        // Setting LOADING first lets this load's callbacks and timeout be accepted.
        updateWebState(WebState.LOADING)
        webView?.loadUrl(url.toString())
    }

    fun showWebView() {
        webView?.visibility = View.VISIBLE
        webErrorView?.visibility = View.GONE
        loadingLayout?.visibility = View.GONE
    }

    fun showErrorView() {
        webErrorView?.visibility = View.VISIBLE
        // Stops any ongoing load so it cannot keep running behind the error view.
        webView?.stopLoading()
        webView?.visibility = View.GONE
        loadingLayout?.visibility = View.GONE

        StatusBarHelper.setLightStatusBar(window)
    }

    fun showLoadingView() {
        webView?.visibility = View.GONE
        webErrorView?.visibility = View.GONE
        loadingLayout?.visibility = View.VISIBLE
    }

    /**
     * States other than LOADING, ERROR and SUCCESS, such as IDLE, are stored without changing any
     * view.
     */
    fun updateWebState(state: WebState) {
        webState = state
        if (state == WebState.LOADING) {
            showLoadingView()
        } else if (state == WebState.ERROR) {
            showErrorView()
        } else if (state == WebState.SUCCESS) {
            showWebView()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result goes first to the OperationsProvider singleton and then to the bridge, so
        // both see every request code.
        OperationsProvider.getInstance().onActivityResult(requestCode, resultCode, data)
        javaScriptHandler.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        if (backEnabled) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        javaScriptHandler.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        javaScriptHandler.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Intent extra keys and the two values of the close-button flag read in initData.
     */
    companion object {
        const val URL_KEY = "URL"
        const val STATUS_BAR_COLOR_KEY: String = "STATUS_BAR_COLOR"
        const val CLOSE_VISIBLE_KEY: String = "CLOSE_VISIBLE"
        const val CLOSE_VISIBLE_ON = 2
        const val CLOSE_VISIBLE_OFF = 1
    }
}
