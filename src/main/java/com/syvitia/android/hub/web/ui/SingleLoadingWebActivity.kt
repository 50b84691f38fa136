/*
 * Hosts one web page in a NestedWebView, with a horizontal progress bar, an error view with retry,
 * and optional back and close buttons. Callers launch it through the companion helpers, which put
 * the URL, the close-button mode and the status-bar value into the Intent that initData reads
 * back. A shared webState field, written only by updateWebState, decides whether the loading,
 * error or content view is shown. Page callbacks, a 60-second timeout and the JavaScript bridge
 * named gpc all drive that state. The bridge can also switch back-key handling on or off, and it
 * receives forwarded activity results, permission results and destruction.
 */
package com.syvitia.android.hub.web.ui

import app.utils.color
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.JsResult
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.network.WebViewClientAdapter
import app.sdk.OperationsProvider
import app.storage.HubLogger
import app.storage.SoftInputAdjuster
import app.storage.StatusBarHelper
import app.webview.WebViewBinder
import com.syvitia.android.base.common.webview.NestedWebView
import com.syvitia.android.hub.R
import com.syvitia.android.hub.base.BaseActivity
import com.syvitia.android.hub.common.WebState
import hub.jsbridge.JavaScriptBridge
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * web页  有close按钮，支持设置顶部栏颜色
 */
class SingleLoadingWebActivity : BaseActivity() {

    lateinit var javaScriptHandler: JavaScriptBridge
    var webView: NestedWebView? = null
    var webErrorView: WebErrorView? = null
    var backButton: ImageView? = null
    var closeButton: ImageView? = null
    var progressBar: ProgressBar? = null
    var titleView: TextView? = null
    /**
     * Page callbacks and the timeout act only while this is LOADING, so the first outcome of a
     * load wins and later ones are ignored.
     */
    var webState: WebState? = WebState.IDLE
    /**
     * The bridge's setBackKeyEnable clears this flag; while it is false, onBackPressed ignores the
     * back key entirely, neither going back nor finishing.
     */
    var backPressEnabled = true

    companion object Launcher {
        const val URL_EXTRA = "URL"
        const val STATUS_BAR_COLOR_EXTRA = "STATUS_BAR_COLOR"
        const val CLOSE_VISIBLE_EXTRA = "CLOSE_VISIBLE"
        /**
         * Only CLOSE_VISIBLE_SHOW shows the close button; CLOSE_VISIBLE_HIDE or any other value
         * hides it, so a closeVisible of 1 or 5 both give GONE.
         */
        const val CLOSE_VISIBLE_SHOW = 2
        const val CLOSE_VISIBLE_HIDE = 1

        /**
         * Shows the close button and passes status-bar value 1, which is also the value initData
         * falls back to when the extra is missing.
         */
        fun start(context: Context, url: String) {
            val intent = Intent(context, SingleLoadingWebActivity::class.java).apply {
                putExtra(URL_EXTRA, url)
                putExtra(CLOSE_VISIBLE_EXTRA, CLOSE_VISIBLE_SHOW)
                putExtra(STATUS_BAR_COLOR_EXTRA, 1)
            }
            context.startActivity(intent)
        }

        fun startWithColor(context: Context, url: String, statusBarColor: Int) {
            val intent = Intent(context, SingleLoadingWebActivity::class.java).apply {
                putExtra(URL_EXTRA, url)
                putExtra(CLOSE_VISIBLE_EXTRA, CLOSE_VISIBLE_SHOW)
                putExtra(STATUS_BAR_COLOR_EXTRA, statusBarColor)
            }
            context.startActivity(intent)
        }

        /**
         * Passes closeVisible through unchecked; initData treats every value except
         * CLOSE_VISIBLE_SHOW as hidden.
         */
        fun startWithOptions(context: Context, url: String, closeVisible: Int, statusBarColor: Int) {
            val intent = Intent(context, SingleLoadingWebActivity::class.java).apply {
                putExtra(URL_EXTRA, url)
                putExtra(CLOSE_VISIBLE_EXTRA, closeVisible)
                putExtra(STATUS_BAR_COLOR_EXTRA, statusBarColor)
            }
            context.startActivity(intent)
        }

        @Suppress("UNUSED_PARAMETER")
        private fun onBackClick(activity: SingleLoadingWebActivity, view: View) {
            // Goes back in the page history when there is any, otherwise finishes the activity;
            // unlike onBackPressed, it does not check backPressEnabled.
            if (null != activity.webView && activity.webView!!.canGoBack()) {
                activity.findViewById<NestedWebView>(R.id.webview)?.goBack()
            } else {
                activity.finish()
            }
        }

        @Suppress("UNUSED_PARAMETER")
        private fun onCloseClick(activity: SingleLoadingWebActivity, view: View) {
            activity.finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_single_web_style_horizontal_loading
    }

    override fun initData() {
        SoftInputAdjuster.assistActivity(this)

        // A missing extra defaults to CLOSE_VISIBLE_HIDE, so only launches that pass 2 show the
        // button; closeButton must already have been found by initViews, or both branches do
        // nothing.
        val closeVisible = intent.getIntExtra(CLOSE_VISIBLE_EXTRA, CLOSE_VISIBLE_HIDE)
        if (CLOSE_VISIBLE_SHOW == closeVisible) {
            closeButton?.visibility = View.VISIBLE
        } else {
            closeButton?.visibility = View.GONE
        }

        val statusBarColor = intent.getIntExtra(STATUS_BAR_COLOR_EXTRA, 1)
        StatusBarHelper.setSystemUiMode(window, statusBarColor)

        // A null URL is still passed to loadUrl, where toString turns it into the text "null".
        val url = intent.getStringExtra(URL_EXTRA)
        HubLogger.logVerbose("open url:%s", url)
        loadUrl(url)
    }

    override fun initListener() {
        webErrorView?.setCallback(object : WebErrorView.ErrorCallback {
            override fun onRetry() {
                updateWebState(WebState.LOADING)
                webView?.reload()
            }

            override fun onClose() {
                finish()
            }
        })

        closeButton?.setOnClickListener { v -> onCloseClick(this, v) }

        backButton?.setOnClickListener { v -> onBackClick(this, v) }

        webView?.let { wv ->
            WebViewBinder.bind(wv, object : WebViewClientAdapter.WebViewListener {
                override fun onPageFinished(view: WebView?, url: String?) {
                    // Moves to SUCCESS only from LOADING, so a page that finishes after an error
                    // or timeout stays on the error view; the back button is refreshed on every
                    // finish because the history may have grown.
                    if (webState == WebState.LOADING) {
                        updateWebState(WebState.SUCCESS)
                    }
                    updateBackButton()
                }

                override fun onPageStarted(view: WebView?, url: String?) {
                    // Each page start launches its own timer of 60 * 1000 ms in lifecycleScope,
                    // which stops when the activity is destroyed; when the timer fires it reports
                    // an error only if the state is still LOADING, so a page already at SUCCESS
                    // after 10 s is left alone.
                    lifecycleScope.launch {
                        delay(60 * 1000)
                        if (webState == WebState.LOADING) {
                            HubLogger.logInfo("loading webview Time out!")
                            webErrorView?.setErrorMsg("9999")
                            updateWebState(WebState.ERROR)
                        }
                    }
                }

                override fun onWebError(view: WebView?, errorCode: Int) {
                    // Only the first error during a load is shown, with the numeric error code
                    // turned into the message text.
                    if (webState == WebState.LOADING) {
                        webErrorView?.setErrorMsg(errorCode.toString())
                        updateWebState(WebState.ERROR)
                    }
                }

                override fun onJsAlert(message: String, result: JsResult): Boolean {
                    return false
                }

                override fun onJsConfirm(message: String, result: JsResult): Boolean {
                    return false
                }

                override fun onProgress(progress: Int) {
                    HubLogger.logVerbose("onProgress:" + progress)
                    progressBar?.progress = progress
                }

                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    // tel: and mailto: links are reported as handled; every other URL, including
                    // null, returns false.
                    if (url?.startsWith("tel:") == true || url?.startsWith("mailto:") == true) {
                        return true
                    }
                    return false
                }
            })
        }

        // Bridge callbacks that touch views switch to the main thread through lifecycleScope,
        // because calls from page script arrive on a WebView thread; setBackKeyEnable only writes
        // the flag, and onCloseView calls finish directly.
        javaScriptHandler = JavaScriptBridge(this, webView, object : JavaScriptBridge.BridgeListener {
            override fun setBottomToolsViewVisible(visible: Boolean) {
                // do nothing.
            }

            override fun setLoadingViewVisible(visible: Boolean) {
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

            override fun setBackKeyEnable(enable: Boolean) {
                backPressEnabled = enable
            }

            override fun onCloseView() {
                finish()
            }
        })
        // Page scripts reach the bridge as the global object gpc; addJavascriptInterface takes
        // effect for pages loaded after the call, so it must run before loadUrl.
        webView?.addJavascriptInterface(javaScriptHandler, "gpc")
    }

    override fun initViews() {
        webErrorView = findViewById(R.id.web_error_view)
        webView = findViewById(R.id.webview)
        progressBar = findViewById(R.id.pb_loading)
        titleView = findViewById(R.id.tv_title)
        backButton = findViewById(R.id.iv_left)
        closeButton = findViewById(R.id.iv_right)
        // The back button starts hidden; updateBackButton shows it only once the WebView has
        // history.
        backButton?.visibility = View.GONE
        closeButton?.setImageResource(R.drawable.hub_ic_close_dark)
    }

    fun loadUrl(url: String?) {
        updateWebState(WebState.LOADING)
        // The state is set to LOADING before the request starts, so the timeout and the page
        // callbacks see LOADING.
        webView?.loadUrl(url.toString())
    }

    /**
     * stopLoading halts the failed or timed-out page, and the status bar is switched to light mode
     * for the error view whatever value was passed at launch.
     */
    fun showError() {
        webErrorView?.visibility = View.VISIBLE
        webView?.stopLoading()
        webView?.visibility = View.GONE
        progressBar?.visibility = View.GONE
        StatusBarHelper.setLightStatusBar(window)
    }

    fun showLoading() {
        webView?.visibility = View.GONE
        webErrorView?.visibility = View.GONE
        progressBar?.visibility = View.VISIBLE
    }

    fun updateBackButton() {
        if (webView != null && webView!!.canGoBack()) {
            backButton?.visibility = View.VISIBLE
        } else {
            backButton?.visibility = View.GONE
        }
    }

    fun showContent() {
        webView?.visibility = View.VISIBLE
        webErrorView?.visibility = View.GONE
        progressBar?.visibility = View.GONE
    }

    /**
     * LOADING, ERROR and SUCCESS each show exactly one of the progress bar, the error view or the
     * WebView; IDLE or any other value is stored without changing the views.
     */
    fun updateWebState(webState: WebState) {
        this.webState = webState
        if (webState === WebState.LOADING) {
            showLoading()
        } else if (webState === WebState.ERROR) {
            showError()
        } else if (webState === WebState.SUCCESS) {
            showContent()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results go to OperationsProvider first and then to the bridge; both receive every
        // result, whatever its request code.
        OperationsProvider.getInstance().onActivityResult(requestCode, resultCode, data)
        // javaScriptHandler is lateinit, so initListener must have assigned it before this method,
        // onDestroy or onRequestPermissionsResult runs, or Kotlin throws
        // UninitializedPropertyAccessException.
        javaScriptHandler.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        if (backPressEnabled) {
            if (null != webView && webView!!.canGoBack()) {
                webView!!.goBack()
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The flags are set before super.onCreate; clearing translucent status and drawing system
        // bar backgrounds are both needed for statusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.statusBarColor = R.color.bg_title_bar_color.color
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The bridge is released after the base class's teardown.
        javaScriptHandler.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        javaScriptHandler.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
