/*
 * A full-screen dialog that hosts a WebView page, with a header bar holding back, close, homepage
 * and reload controls, and a JavaScript bridge to the page. Subclasses decide what to show by
 * implementing load, reLoad and homepage. onCreate sets the layout and the top bar height, then
 * calls init(), which binds the views, configures the WebView and its clients, applies the theme
 * and calls load(). After that it registers the JavaScript handler, EventHub listeners and a
 * keyboard listener. Bridge and event callbacks change the UI through host.runOnUiThread, so
 * setHostActivity must be called before the dialog is created. onDestroy undoes the registrations.
 */
package com.garbelix.operations.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowInsets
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
import com.garbelix.operations.utils.AndroidBug5497Workaround
import com.garbelix.operations.utils.TSH_SESSION
import com.garbelix.operations.utils.saveCookie
import com.garbelix.operations.utils.dpTopx
import com.garbelix.operations.utils.generate
import com.garbelix.operations.utils.EventHub
import com.garbelix.operations.utils.KeyboardUtils
import com.garbelix.operations.utils.LogUtils
import com.garbelix.sdk.jarvis.utils.JNotchScreenUtils as NotchScreenUtils
import com.garbelix.photoselector.util.ImageLoaderHelper
import com.garbelix.tsh.base.TSHybridDialogSingleton

import org.json.JSONObject

/**
 * The dialog is itself the click listener for every header control, the receiver of JavaScript
 * bridge callbacks and an EventHub subscriber, so onClick and onReceive compare against identities
 * and names to tell sources apart.
 */
abstract class BaseWebViewDialog: Dialog, View.OnClickListener, IJavaScriptOperationListener, EventHub.OnEventListener {
    /**
     * topHeight and initJsHandler dereference this with !!, so it must be set before onCreate. The
     * runOnUiThread callbacks simply do nothing while it is null.
     */
    var host: Activity? = null
    open var homepage: View? = null
    var webView: WebView? = null
    var progress: ProgressBar? = null
    var errorView: RelativeLayout? = null
    var back: View? = null
    var reloadOp: Button? = null
    var close: View? = null
    var loadingView: View? = null
    var titleView: TextView? = null
    var tvLoadErrorTip: TextView? = null
    /**
     * Set by the homepage and reload clicks, and consumed once in doUpdateVisitedHistory, which
     * clears WebView history after the next navigation so back cannot return to pages from before
     * it.
     */
    open var needClearHistory: Boolean = false
    private var config: Companion.Config? = null
    /**
     * onCreate puts the bridge version header here before init() triggers load().
     */
    val commonHeaders: HashMap<String, String> = HashMap()
    /**
     * When true, back presses and back-button clicks go to the page through onPreBack and
     * jsHandler.goBack instead of WebView history. Override to return false to use plain history
     * navigation.
     */
    open fun canGoBack(): Boolean {
        return true // 如果某些情况，webview.back 需要被阻止，可以重写该方法
    }

    abstract fun load()
    abstract fun reLoad()
    abstract fun homepage()

    /**
     * 当前URL
     */
    var currentURL: String? = null

    /**
     * Without a theme argument the dialog uses the FullScreen style.
     */
    constructor(context: Context) : super(context, R.style.FullScreen)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener) : super(context, cancelable, cancelListener)

    fun setHostActivity(hostActivity: Activity) {
        host = hostActivity
    }

    var keyboardUtils: KeyboardUtils? = null
    /**
     * onPreClose runs first so the handler state, uploads and the pre-close event are handled
     * while the dialog is still showing.
     */
    open fun close() {
        onPreClose()
        dismiss()
    }

    /**
     * Bridge calls from JavaScript arrive off the main thread, hence the hop to the UI thread.
     * INVISIBLE rather than GONE keeps the button's space in the header.
     */
    override fun setNavBarCloseButton(hidden: Boolean) {
        host?.runOnUiThread {
            close?.let {
                if (hidden) {
                    it.visibility = View.INVISIBLE
                    it.isClickable = false
                } else {
                    it.visibility = View.VISIBLE
                    it.isClickable = true
                }
            }
        }
    }

    var jsHandler: JavaScriptHandlerImpl? = null
    /**
     * Get top height.
     */
    val topHeight: Int
        get() {
            // Uses the notch height unless the utility reports -1. In that case it falls back to
            // 1dp in pixels, for example 3px at density 3.0.
            val height = NotchScreenUtils.getNotchScreeHeigth(host!!)
            return if (-1 != height) {
                height
            } else dpTopx(1f, host!!)
        }

    /**
     * Set the padding for from the top.
     */
    fun setViewPaddingTop(view: View) {
        view.setPadding(view.paddingLeft, topHeight, view.paddingRight, view.paddingBottom)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.d(TAG, "TSHybridWebViewController onCreate")
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.ops_a_activity_web)
        // API 30 and later hide the system bars through WindowInsetsController; older versions use
        // the legacy visibility flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // android 11
            window?.decorView?.windowInsetsController?.hide(WindowInsets.Type.systemBars())
        } else {
            window?.decorView?.systemUiVisibility = (
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                                View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
        try {
            // When the bars reappear, the fullscreen flags are put back after 1000 ms. Any failure
            // while installing the listener is swallowed so creation continues.
            window?.decorView?.setOnSystemUiVisibilityChangeListener { visibility ->
                // Re-apply the fullscreen flags a moment after the system bars become visible
                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                    this.window?.decorView?.postDelayed({
                        this.window?.decorView?.systemUiVisibility = (
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                                        View.SYSTEM_UI_FLAG_FULLSCREEN)
                    }, 1000)
                }
            }
        } catch (e: Throwable) {
        }
        // Sizing the top bar to topHeight pushes the header below the notch. The layout must
        // contain view_top_bar or this throws.
        val viewTopBar = findViewById<View>(R.id.view_top_bar)!!
        val layoutParams = viewTopBar.layoutParams
        layoutParams.height = topHeight
        viewTopBar.layoutParams = layoutParams
        commonHeaders["x-ops-jsbridge-version"] = "0.2"
        // init() must run before initJsHandler, because the handler is built with webView!!, which
        // init assigns.
        init()

        initJsHandler()

        // Both names are unregistered in onDestroy. Events are handled in onReceive.
        EventHub.register("ACTION_TSH_NOTIFICATION", this)
        EventHub.register("ACTION_PANEL_CLOSE",this)

        // Forwards keyboard visibility and the visible root height to the page through the
        // JavaScript handler.
        this.keyboardUtils = KeyboardUtils(host).apply {
            addOnSoftKeyBoardVisibleListener(object :KeyboardUtils.KeyboardListener{
                override fun onKeyboardVisible(visible: Boolean, rootViewVisibleHeight: Int) {
                    jsHandler?.onKeyboardVisible(visible, rootViewVisibleHeight)
                }
            })
        }
    }

    open fun initJsHandler() {
        var model = RunningTimeConfiguration.getInstance().isIntentModel
        // The runtime configuration's intent-model flag is passed to the handler.
        this.jsHandler = JavaScriptHandlerImpl(host!!, webView!!, this, model)
        registerJavaScriptHandler(jsHandler!!)
    }

    fun registerJavaScriptHandler(javaScriptHandler: IJavaScriptHandler) {
        // The page reaches the handler under the name returned by methodName().
        webView?.addJavascriptInterface(javaScriptHandler, javaScriptHandler.methodName())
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
        back?.visibility = View.INVISIBLE
        homepage = findViewById(R.id.iv_homepage)
        homepage?.setOnClickListener(this)
        homepage?.visibility = View.GONE
        loadingView = findViewById(R.id.rl_loading)
        titleView = findViewById(R.id.tv_title)
        tvLoadErrorTip = findViewById(R.id.tv_load_error_tip)
        tvLoadErrorTip?.text = I18NHelper.getString("ops_a_load_failed")

        // Without a WebView in the layout, setup stops here, so no clients, theme or load() are
        // applied.
        if (webView == null) return
        // Init image loader
        ImageLoaderHelper.initImageLoader(context)
        AndroidBug5497Workaround.assistDialog(this)
        // Init web settings.
        webView?.apply {
            settings.apply {
                javaScriptEnabled = true
                // Compatibility mode lets an HTTPS page load some HTTP subresources.
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                savePassword = false
                domStorageEnabled = true
                saveFormData = false
                layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                userAgentString = generate(this@BaseWebViewDialog.context)
            }
        }

        this.webView?.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                LogUtils.i(TAG, "SDK_INT:" + Build.VERSION.SDK_INT)
                return super.shouldOverrideUrlLoading(view, url)
            }


            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                // Only a main-frame failure replaces the page with about:blank and shows the error
                // view. Failed images or scripts are ignored.
                if (request.isForMainFrame) { // 主界面挂载失败时，才认为页面加载失败
                    view.loadUrl("about:blank")
                    showErrorView()
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                LogUtils.i(TAG, "url:$url")
                currentURL =  url

                LogUtils.i(TAG, "MODEL:" + Build.MODEL)
                LogUtils.i(TAG, "MANUFACTURER:" + Build.MANUFACTURER)

                // Cookies for the finished URL are saved under TSH_SESSION. getCookie returns null
                // when the URL has none, which is only logged.
                val cookies = CookieManager.getInstance().getCookie(url)
                if (null != cookies) {
                    saveCookie(context.applicationContext, TSH_SESSION, cookies)
                    LogUtils.i(TAG, "cookie saved")
                } else {
                    LogUtils.w(TAG, "cookie is null,please check it.")
                }

                view?.apply {
                    // The back control is visible and clickable only while WebView history has an
                    // entry to go back to.
                    if (this.canGoBack()) {
                        LogUtils.i(TAG, "it.canGoBack()")
                        onSetBackHidden(false)
                        back?.setOnClickListener(this@BaseWebViewDialog)

                    } else {
                        LogUtils.i(TAG, "!it.canGoBack()")
                        onSetBackHidden(true)
                        back?.setOnClickListener(null)
                    }
                }
            }

            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
                // Runs after the navigation is recorded, so clearing here leaves the new page as
                // the only history entry.
                if (needClearHistory) {
                    LogUtils.i(BaseWebActivity.TAG, "doUpdateVisitedHistory clearHistory")
                    needClearHistory = false
                    webView?.clearHistory()
                }
            }
        })

        webView?.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // For example, 40 shows the bar if it was hidden and sets it to 40, while 100
                // hides it without updating the value.
                if (newProgress == 100) {
                    progress?.visibility = View.GONE
                } else {
                    if (progress != null && View.GONE == progress!!.visibility) {
                        progress?.visibility = View.VISIBLE
                    }
                    progress?.progress = newProgress
                }
                super.onProgressChanged(view, newProgress)
            }
        })

        initializeViewsTheme()
        load()

    }

    fun showErrorView() {
        webView?.visibility = View.GONE
        errorView?.visibility = View.VISIBLE
    }

    fun showWebView() {
        webView?.visibility = View.VISIBLE
        errorView?.visibility = View.GONE
    }

    fun initializeViewsTheme() {
        // Config values override the default drawables and the #333333 header color. setConfig
        // must be called before onCreate, since this runs only from init().
        findViewById<ImageView>(R.id.iv_back_content)!!.setImageResource(config?.backBtnBackground
            ?: R.drawable.ops_a_icon_back)
        findViewById<ImageView>(R.id.iv_close)!!.setImageResource(config?.exitBtnBackground
            ?: R.drawable.ops_a_icon_back_to_game)
        val headerBackgroundColor = config?.headerBackgroundColor ?: "#333333"
        findViewById<RelativeLayout>(R.id.rl_header)!!.setBackgroundColor(Color.parseColor(headerBackgroundColor))
        findViewById<View>(R.id.view_top_bar)!!.setBackgroundColor(Color.parseColor(headerBackgroundColor))
        reloadOp?.setBackgroundColor(Color.parseColor(headerBackgroundColor))
    }


    open fun onPreBack() {
        LogUtils.d(TAG, "onPreBack")
        jsHandler?.goBack()
    }

    /**
     * Clears the handler's chat list and the upload manager, notifies the handler, then posts
     * ACTION_MODULE_PRE_CLOSE with moduleName.
     */
    open fun onPreClose() {
        jsHandler?.clearChatList()
        UploadFileManager.sharedInstance().clear()
        jsHandler?.onClose()
        EventHub.postEvent("ACTION_MODULE_PRE_CLOSE", moduleName)
    }

    override fun onBackPressed() {
        // If the page has history, back goes to the page script when canGoBack() allows it, and to
        // WebView history otherwise. With no history, the dialog's default back handling applies.
        if (webView?.canGoBack() == true && canGoBack()) {
            onPreBack()
        } else if (webView?.canGoBack() == true) {
            webView?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        // The checks are separate ifs compared by identity. A null v matches any control that is
        // still null.
        if (v === close) {
            close()
        }
        if (v === back) {
            LogUtils.d(TAG, "v == back")
            if (canGoBack()) {
                onPreBack()
            } else {
                webView?.goBack()
            }
        }
        if (v === homepage) {
            LogUtils.d(BaseWebActivity.TAG, "v == homepage")
            // Set before homepage() so the history cleared is the one from the navigation
            // homepage() starts.
            needClearHistory = true
            onSetHomePageHidden(true)
            homepage()
        }
        if (v === reloadOp) {
            needClearHistory = true
            reLoad()
        }
    }

    /**
     * Opens another panel on the UI thread. "TSH" picks the dialog or ticket-service variant from
     * the runtime configuration, "LiveChat" opens live chat, and any other id is ignored.
     */
    override fun onTurnTo(panelId: String?, isOpenTask: Int) {
        if (host == null) {
            LogUtils.e(TAG, "host activity is null.")
            return
        }
        host!!.runOnUiThread {
            when (panelId) {
                "TSH" -> {
                    if (RunningTimeConfiguration.getInstance().isTSHDialogModel) {
                        TSHybridDialogSingleton.get().showPanel(host)
                    } else {
                        OperationsSDK.sharedInstance().ticketService().showPanel(host!!)
                    }
                }
                "LiveChat" -> {
                    OperationsSDK.sharedInstance().liveChat().showPanel(host)
                }
                else -> {
                }
            }
        }
    }

    /**
     * After this webView is null, so later ?. calls on it do nothing.
     */
    open fun onDestroy() {
        EventHub.unRegister("ACTION_TSH_NOTIFICATION", this)
        EventHub.unRegister("ACTION_PANEL_CLOSE", this)
        keyboardUtils?.removeOnSoftKeyBoardVisibleListener()
        webView?.loadUrl("about:blank")
        webView = null
    }


    override fun onCloseView() {
        LogUtils.i(TAG, "onCloseView")
        host?.apply {
            runOnUiThread { close() }
        }
    }

    override fun onReceive(eventName: String, data: String?): Boolean {
        LogUtils.d(BaseWebActivity.TAG, "onReceive Event:$eventName")
        // The payload goes to the page's confirmNewReply as a quoted JSON string. A null data
        // becomes the text "null" through toString().
        if (("ACTION_TSH_NOTIFICATION" == eventName)) {
            host?.apply {
                runOnUiThread { webView?.loadUrl("javascript:confirmNewReply(" + JSONObject.quote(data.toString()) + ")") }
            }
        } else if ("ACTION_PANEL_CLOSE" == eventName && moduleName == data) {
            host?.apply {
                runOnUiThread { onCloseView() }
            }
        }
        // Every event is reported as handled, whatever its name.
        return true
    }

    override fun onSetHomePageHidden(isHidden: Boolean) {
        // Hiding the homepage turns a GONE back button into INVISIBLE so it keeps its header slot.
        // Showing the homepage turns an INVISIBLE back button into GONE so the homepage takes that
        // slot.
        if (isHidden) {
            homepage?.visibility = View.GONE
            back?.apply {
                if (this.visibility == View.GONE)
                    this.visibility = View.INVISIBLE
            }
        } else {
            homepage?.visibility = View.VISIBLE
            back?.apply {
                if (this.visibility == View.INVISIBLE) {
                    this.visibility = View.GONE
                }
            }
        }
    }

    fun onSetBackHidden(isHidden: Boolean) {
        // A hidden back button becomes GONE while the homepage is visible, so the homepage takes
        // its slot; otherwise it stays INVISIBLE to keep the header layout.
        if (isHidden) {
            if (homepage != null && homepage?.visibility == View.VISIBLE) {
                back?.visibility = View.GONE
            } else {
                back?.visibility = View.INVISIBLE
            }
        } else {
            back?.visibility = View.VISIBLE
        }
    }

    override fun onSetNavBarBackGround(color: String?) {
        host?.run {
            runOnUiThread {
                // A null color changes nothing. An unparsable color string is logged and leaves
                // the current background.
                color?.let {
                    this@BaseWebViewDialog.findViewById<RelativeLayout>(R.id.rl_header)?.apply {
                        try {
                            this.setBackgroundColor(Color.parseColor(it))
                        } catch (e: Exception) {
                            LogUtils.e(TAG, "", e)
                        }
                    }
                    this@BaseWebViewDialog.findViewById<View>(R.id.view_top_bar)?.apply {
                        try {
                            this.setBackgroundColor(Color.parseColor(it))
                        } catch (e: Exception) {
                            LogUtils.e(TAG, "", e)
                        }
                    }
                }
            }
        }
    }

    override fun onSetTitle(title: String?) {
        host?.apply {
            runOnUiThread { title?.apply { titleView?.text = this } }
        }
    }

    override fun onProgress(newProgress: Int) {
        host?.apply {
            runOnUiThread {
                progress?.progress = newProgress
                // 0 or any value of 100 or more hides the bar. Values in between only update the
                // value and never make a hidden bar visible again.
                if (newProgress == 0 || newProgress >= 100) {
                    progress?.visibility = View.GONE
                }
            }
        }
    }

    open fun setConfig(config: Companion.Config) {
        this.config = config
    }

    companion object {
        val TAG: String = "BaseWebViewDialog"

        /**
         * Every field is optional; a null value keeps the default drawable or color chosen in
         * initializeViewsTheme.
         */
        open class Config {
            var backBtnBackground: Int? = null
            var exitBtnBackground: Int? = null
            var headerBackgroundColor: String? = null
        }
    }

}
