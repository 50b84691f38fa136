/*
 * An abstract Activity that shows a panel page in a WebView and connects it to
 * JavaScriptHandlerImpl. onCreate reads the looks from the intent, finds the views, sets up the
 * WebView, adds the bridge and registers for EventHub events, and only then calls the subclass's
 * load. Header buttons, the back key and the page's requests (the IJavaScriptOperationListener
 * methods) all lead into the same close, goBack and visibility helpers. The request handlers hop
 * onto the UI thread because bridge calls arrive on a WebView background thread. needClearHistory
 * is shared between onClick and the WebViewClient so that a home or reload navigation wipes the
 * back stack. onDestroy removes the event listeners.
 */
package com.garbelix.operations.base

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.garbelix.i18n.I18NHelper
import com.garbelix.operations.OperationsSDK
import com.garbelix.operations.sdk.R
import com.garbelix.operations.service.upload.UploadFileManager
import com.garbelix.operations.utils.EventHub
import com.garbelix.operations.utils.KeyboardUtils
import com.garbelix.operations.utils.LogUtils
import com.garbelix.operations.utils.generate
import com.garbelix.operations.utils.saveCookie

import org.json.JSONObject

/**
 * Activity twin of BaseWebViewDialog: a WebView page with a header (back, home, title, close), an
 * error view with reload, and the page's bridge (JavaScriptHandlerImpl). Subclasses build the URL
 * in load, reLoad and homepage; the looks come from the intent extras BACK_BTN_ICON,
 * EXIT_BTN_ICON and HEADER_BACKGROUND_COLOR.
 */
abstract class BaseWebActivity : Activity(), View.OnClickListener, IJavaScriptOperationListener, EventHub.OnEventListener {
    var webView: WebView? = null
    var progress: ProgressBar? = null
    var errorView: RelativeLayout? = null
    var back: View? = null
    var homepageView: View? = null
    var reloadOp: Button? = null
    var close: View? = null
    var titleView: TextView? = null
    var jsHandler: JavaScriptHandlerImpl? = null
    /**
     * Filled in onCreate before load runs. Nothing in this class sends these headers itself.
     */
    val commonHeaders: HashMap<String, String> = HashMap()
    /**
     * Set to the last URL whose loading finished.
     */
    var currentURL: String? = null
    /**
     * Set by the home and reload clicks and consumed by the next doUpdateVisitedHistory, so it
     * clears the history for exactly one navigation.
     */
    var needClearHistory = false
    /**
     * 0 and null mean the built-in back and close icons and the "#333333" header.
     */
    private var backBtnIcon = 0
    private var exitBtnIcon = 0
    private var headerBackgroundColor: String? = null
    private var keyboardUtils: KeyboardUtils? = null

    abstract fun load()
    abstract fun reLoad()
    abstract fun homepage()
    /**
     * Names the session under which onPageFinished stores the page's cookies.
     */
    abstract fun getSessionName(): String

    /** True routes back to the page's own history (localHistory.goBack). */
    open fun canGoBack(): Boolean = true

    /**
     * The order matters. parseIntent must fill the icon and colour fields before init reads them,
     * init must find the WebView before initJsHandler attaches the bridge, and load runs last, on
     * a fully set-up view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.ops_a_activity_web)
        commonHeaders["x-ops-jsbridge-version"] = "0.2"
        parseIntent(true, intent)
        init()
        initJsHandler()
        EventHub.register("ACTION_TSH_NOTIFICATION", this)
        EventHub.register("ACTION_PANEL_CLOSE", this)
        keyboardUtils = KeyboardUtils(this).apply {
            addOnSoftKeyBoardVisibleListener(object : KeyboardUtils.KeyboardListener {
                override fun onKeyboardVisible(visible: Boolean, rootViewVisibleHeight: Int) {
                    this@BaseWebActivity.onKeyboardVisible(visible, rootViewVisibleHeight)
                }
            })
        }
        load()
    }

    /**
     * setIntent makes later getIntent calls return the new intent. Only parseIntent runs again,
     * not init, so new icon or colour extras are stored but are not applied to the header views
     * set up in onCreate.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        parseIntent(false, intent)
        load()
    }

    open fun parseIntent(openView: Boolean, intent: Intent?) {
        // A null intent or a missing extra gives 0.
        backBtnIcon = intent?.getIntExtra("BACK_BTN_ICON", 0) ?: 0
        exitBtnIcon = intent?.getIntExtra("EXIT_BTN_ICON", 0) ?: 0
        headerBackgroundColor = intent?.getStringExtra("HEADER_BACKGROUND_COLOR")
    }

    open fun init() {
        webView = findViewById(R.id.wv_tsh)
        progress = findViewById(R.id.pb_web_content_load_progress)
        errorView = findViewById(R.id.rl_load_error)
        errorView?.visibility = View.GONE
        reloadOp = findViewById(R.id.bt_reload)
        reloadOp?.text = I18NHelper.getString("ops_a_reload")
        reloadOp?.setOnClickListener(this)
        close = findViewById(R.id.iv_close)
        close?.setOnClickListener(this)
        back = findViewById(R.id.iv_back_content)
        back?.setOnClickListener(this)
        // INVISIBLE rather than GONE, so the back button keeps its space until onPageFinished
        // shows it.
        back?.visibility = View.INVISIBLE
        homepageView = findViewById(R.id.iv_homepage)
        homepageView?.setOnClickListener(this)
        // Hidden until the page asks for it through onSetHomePageHidden.
        homepageView?.visibility = View.GONE
        titleView = findViewById(R.id.tv_title)
        findViewById<TextView>(R.id.tv_load_error_tip)?.text = I18NHelper.getString("ops_a_load_failed")
        // A nonzero extra replaces the default drawable.
        findViewById<ImageView>(R.id.iv_back_content)?.setImageResource(if (backBtnIcon != 0) backBtnIcon else R.drawable.ops_a_icon_back)
        findViewById<ImageView>(R.id.iv_close)?.setImageResource(if (exitBtnIcon != 0) exitBtnIcon else R.drawable.ops_a_icon_back_to_game)
        // Goes through the same path as the page's own colour request, so an unparseable string is
        // logged and the header keeps its layout colour.
        onSetNavBarBackGround(headerBackgroundColor ?: "#333333")

        webView?.apply {
            settings.javaScriptEnabled = true
            // Compatibility mode lets an HTTPS page load some HTTP resources, such as images, that
            // the strict mode would block.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            settings.domStorageEnabled = true
            settings.userAgentString = generate(this@BaseWebActivity)
            webViewClient = object : WebViewClient() {
                override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                    super.onReceivedError(view, request, error)
                    // Only failures of the main document switch to the error view; failed
                    // subresources are ignored. Loading about:blank replaces the WebView's own
                    // error page behind the hidden view.
                    if (request.isForMainFrame) {
                        view.loadUrl("about:blank")
                        showErrorView()
                    }
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    currentURL = url
                    // Cookies for the finished URL are saved under getSessionName(); a URL with no
                    // cookies saves nothing.
                    CookieManager.getInstance().getCookie(url)?.let { saveCookie(applicationContext, getSessionName(), it) }
                    // The back button is shown only while the WebView has history to go back to.
                    back?.visibility = if (view?.canGoBack() == true) View.VISIBLE else View.INVISIBLE
                }

                override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                    super.doUpdateVisitedHistory(view, url, isReload)
                    // Clearing here, after the new page's entry is recorded, leaves that page as
                    // the only history entry. For example, after a home click the back key closes
                    // the panel instead of returning to the page before.
                    if (needClearHistory) {
                        needClearHistory = false
                        webView?.clearHistory()
                    }
                }
            }
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    // The bar hides once progress reaches 100 and shows again for any lower value.
                    this@BaseWebActivity.progress?.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
                    this@BaseWebActivity.progress?.progress = newProgress
                }
            }
        }
    }

    open fun initJsHandler() {
        val view = webView ?: return
        // isIntentModel from RunningTimeConfiguration becomes the handler's intentModel.
        jsHandler = JavaScriptHandlerImpl(this, view, this, RunningTimeConfiguration.getInstance().isIntentModel)
        // The page reaches the handler under methodName(), which is "OPSJSBridge".
        view.addJavascriptInterface(jsHandler!!, jsHandler!!.methodName())
    }

    fun showWebView() {
        webView?.visibility = View.VISIBLE
        errorView?.visibility = View.GONE
    }

    fun showErrorView() {
        webView?.visibility = View.GONE
        errorView?.visibility = View.VISIBLE
    }

    open fun onKeyboardVisible(visible: Boolean, rootViewVisibleHeight: Int) {
        jsHandler?.onKeyboardVisible(visible, rootViewVisibleHeight)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        jsHandler?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Copies the Kotlin Array<out String> into the Array<String> that the Java method takes.
        jsHandler?.onRequestPermissionsResult(requestCode, permissions.map { it }.toTypedArray(), grantResults)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Three cases. If the WebView has history and canGoBack() is true, the page's own history
        // is used through a script. If the WebView has history but canGoBack() is false, the
        // WebView goes back itself. If there is no history, the panel closes.
        if (webView?.canGoBack() == true && canGoBack()) {
            jsHandler?.goBack()
        } else if (webView?.canGoBack() == true) {
            webView?.goBack()
        } else {
            close()
        }
    }

    /**
     * Tells the page to clear its chat list, clears pending uploads, tells the page it is closing,
     * posts ACTION_MODULE_PRE_CLOSE with this module's name, then finishes. The page scripts are
     * only queued on the UI thread, behind this call.
     */
    open fun close() {
        jsHandler?.clearChatList()
        UploadFileManager.sharedInstance().clear()
        jsHandler?.onClose()
        EventHub.postEvent("ACTION_MODULE_PRE_CLOSE", getModuleName())
        finish()
    }

    override fun onClick(v: View?) {
        when {
            v === close -> close()
            // Unlike the back key, this does not check the WebView's history. The button is only
            // visible when onPageFinished found history.
            v === back -> if (canGoBack()) jsHandler?.goBack() else webView?.goBack()
            v === homepageView -> {
                // The flag is set before homepage() starts loading, so the first history update of
                // that load clears the stack.
                needClearHistory = true
                onSetHomePageHidden(true)
                homepage()
            }
            v === reloadOp -> {
                needClearHistory = true
                reLoad()
            }
        }
    }

    override fun onDestroy() {
        EventHub.unRegister("ACTION_TSH_NOTIFICATION", this)
        EventHub.unRegister("ACTION_PANEL_CLOSE", this)
        keyboardUtils?.removeOnSoftKeyBoardVisibleListener()
        // Loading about:blank replaces the current page before the WebView reference is dropped.
        webView?.loadUrl("about:blank")
        webView = null
        super.onDestroy()
    }

    override fun onReceive(eventName: String, data: String?): Boolean {
        if ("ACTION_TSH_NOTIFICATION" == eventName) {
            // JSONObject.quote escapes the payload into a JavaScript string literal. A null
            // payload arrives as the text "null", because Kotlin's toString on null returns
            // "null".
            runOnUiThread { webView?.loadUrl("javascript:confirmNewReply(" + JSONObject.quote(data.toString()) + ")") }
        } else if ("ACTION_PANEL_CLOSE" == eventName && getModuleName() == data) {
            runOnUiThread { onCloseView() }
        }
        // Returns true for every event, including names that were not acted on.
        return true
    }

    override fun onTurnTo(panelId: String?, isOpenTask: Int) {
        runOnUiThread {
            // Only "TSH" and "LiveChat" open a panel; any other id does nothing.
            when (panelId) {
                "TSH" -> OperationsSDK.sharedInstance().ticketService().showPanel(this)
                "LiveChat" -> OperationsSDK.sharedInstance().liveChat().showPanel(this)
            }
        }
    }

    override fun onProgress(progress: Int) {
        runOnUiThread {
            this.progress?.progress = progress
            // Hides the bar at 0 as well as at 100 or more, unlike onProgressChanged, which hides
            // it only at 100 or more.
            if (progress == 0 || progress >= 100) this.progress?.visibility = View.GONE
        }
    }

    override fun onCloseView() {
        runOnUiThread { close() }
    }

    override fun onSetNavBarBackGround(color: String?) {
        // A null colour leaves the header as it is.
        color ?: return
        runOnUiThread {
            try {
                val parsed = Color.parseColor(color)
                findViewById<View>(R.id.rl_header)?.setBackgroundColor(parsed)
                findViewById<View>(R.id.view_top_bar)?.setBackgroundColor(parsed)
            } catch (e: Exception) {
                LogUtils.e(TAG, "bad colour $color", e)
            }
        }
    }

    override fun setNavBarCloseButton(hidden: Boolean) {
        runOnUiThread {
            close?.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
            // Also stops clicks, so the hidden button cannot close the panel.
            close?.isClickable = !hidden
        }
    }

    override fun onSetTitle(title: String?) {
        // A null title keeps the current text.
        runOnUiThread { title?.let { titleView?.text = it } }
    }

    override fun onSetHomePageHidden(hidden: Boolean) {
        runOnUiThread { homepageView?.visibility = if (hidden) View.GONE else View.VISIBLE }
    }

    companion object {
        const val TAG = "BaseWebActivity"
    }
}
