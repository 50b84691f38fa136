/*
 * Hosts a NestedWebView inside a fragment and switches between the web view, an error view and a
 * loading view according to a WebState value. onCreateView calls createView first, so subclasses
 * must assign webView, errorView and loadingView there, before initWebView binds the page listener
 * and registers the JavaScript bridge. Page events, retries from the error view and calls from the
 * bridge all go through updateWebState, which records the state and, for LOADING, ERROR or
 * SUCCESS, makes one of the three views visible and hides the other two. Subclasses react through
 * setBottomToolsVisible and onLoadError.
 */
package com.syvitia.android.hub.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.network.WebViewClientAdapter
import app.storage.HubLogger
import app.storage.StatusBarHelper
import app.webview.WebViewBinder
import com.syvitia.android.base.common.webview.NestedWebView
import com.syvitia.android.hub.common.WebState
import com.syvitia.android.hub.web.ui.WebErrorView
import hub.jsbridge.JavaScriptBridge
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class BaseWebFragment : Fragment() {

    var webView: NestedWebView? = null
    var errorView: WebErrorView? = null
    var jsBridge: JavaScriptBridge? = null

    var loadingView: ViewGroup? = null
    /**
     * Written by the bridge's setBackKeyEnable with whatever flag the page passes.
     */
    var enabled: Boolean = true

    /**
     * Starts as IDLE and is compared by identity (===) against the WebState constants throughout.
     */
    var webState: WebState? = WebState.IDLE

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Must come first: the init steps and initWebView read the view fields that createView is
        // expected to set, and any left null make their ?. calls do nothing.
        val view = createView(inflater, container, savedInstanceState)
        initParams()
        initData()
        initListeners()
        initWebView()
        initViews()
        return view
    }


    fun initWebView() {
        errorView?.setCloseViewVisible(View.GONE)

        errorView?.setCallback(object : WebErrorView.ErrorCallback {
            override fun onRetry() {
                updateWebState(WebState.LOADING)
                webView?.reload()
            }

            override fun onClose() {
            }

        })

        webView?.let {
            WebViewBinder.bind(it, object : WebViewClientAdapter.WebViewListener {

                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    return false
                }

                override fun onProgress(progress: Int) {
                }

                override fun onJsAlert(message: String, result: JsResult): Boolean {
                    return false
                }

                override fun onJsConfirm(message: String, result: JsResult): Boolean {
                    return false
                }

                override fun onPageStarted(view: WebView?, url: String?) {
                    // 启动加载监听
                    lifecycleScope.launch {
                        // Timeout of 60000 ms: if the state is still LOADING after 60 seconds, the
                        // load is reported as failed with the code "9999". Each page start
                        // launches its own timer, so several can be pending at once.
                        delay(60000)
                        if (webState === WebState.LOADING) {
                            HubLogger.logInfo("loading webview Time out!")
                            errorView?.setErrorMsg("9999")
                            updateWebState(WebState.ERROR)
                            onLoadError("9999")
                        }
                    }
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    HubLogger.logVerbose("onPageFinished webState:$webState")
                    lifecycleScope.launch {
                        // Only a load still marked LOADING is completed here; a page that already
                        // reported an error or success is left alone.
                        if (webState !== WebState.LOADING) {
                            return@launch
                        }
                        // Gives the page five seconds to hide the loader itself through the
                        // bridge's setLoadingViewVisible(false) before the web view is shown
                        // anyway.
                        delay(5000)
                        HubLogger.logVerbose("onPageFinished webState timeout:$webState")
                        if (webState !== WebState.SUCCESS) {
                            updateWebState(WebState.SUCCESS)
                        }
                    }
                }

                override fun onWebError(view: WebView?, errorCode: Int) {
                    // Errors that arrive after the load has settled are ignored, so a failing
                    // sub-resource on a shown page does not replace it with the error view.
                    if (webState === WebState.LOADING) {
                        errorView?.setErrorMsg(errorCode.toString())
                        updateWebState(WebState.ERROR)
                        onLoadError(errorCode.toString())
                    }
                }
            })
        }

        jsBridge = JavaScriptBridge(activity, webView, object : JavaScriptBridge.BridgeListener {
            override fun setStatusBarColor(statusBarColor: Int) {
                activity?.window?.let { window ->
                    lifecycleScope.launch(Dispatchers.Main) {
                        StatusBarHelper.setSystemUiMode(window, statusBarColor)
                    }
                }
            }

            override fun setBottomToolsViewVisible(visual: Boolean) {
                lifecycleScope.launch(Dispatchers.Main) {
                    setBottomToolsVisible(visual)
                }
            }

            override fun setBackKeyEnable(enable: Boolean) {
                // Qualified with the fragment so the fragment's field is set, not a member of the
                // anonymous listener.
                this@BaseWebFragment.enabled = enable
            }

            override fun setLoadingViewVisible(visual: Boolean) {
                lifecycleScope.launch(Dispatchers.Main) {
                    if (visual) {
                        updateWebState(WebState.LOADING)
                    } else {
                        updateWebState(WebState.SUCCESS)
                    }
                }

            }

            override fun onCloseView() {

            }
        })

        // Exposes the bridge to page scripts under the global name "gpc".
        webView?.addJavascriptInterface(jsBridge!!, "gpc")
    }

    fun loadUrl(url: String?) {
        updateWebState(WebState.LOADING)
        // A null url becomes the text "null" through toString.
        webView?.loadUrl(url.toString())
    }

    fun showWebView() {
        webView?.visibility = View.VISIBLE
        errorView?.visibility = View.GONE
        loadingView?.visibility = View.GONE
    }

    open fun setBottomToolsVisible(visible: Boolean) {

    }

    fun updateWebState(state: WebState) {
        // IDLE is stored but leaves all views as they are.
        webState = state
        if (state === WebState.LOADING) {
            showLoadingView()
        } else if (state === WebState.ERROR) {
            showErrorView()
        } else if (state === WebState.SUCCESS) {
            showWebView()
        }
    }

    fun showErrorView() {
        errorView?.visibility = View.VISIBLE
        // Stops the current load before hiding the web view, then sets a light status bar for the
        // error screen.
        webView?.stopLoading()
        webView?.visibility = View.GONE
        loadingView?.visibility = View.GONE

        StatusBarHelper.setLightStatusBar(activity?.window)
    }

    fun showLoadingView() {
        webView?.visibility = View.GONE
        errorView?.visibility = View.GONE
        loadingView?.visibility = View.VISIBLE
    }

    abstract fun createView(
        inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?
    ): View

    // 在 onCreateView 中调用
    abstract fun initParams()

    abstract fun initData()

    abstract fun initListeners()

    abstract fun initViews()

    // 处理权限结果
    fun handlePermissionResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The host activity must forward its permission results here for the bridge to receive
        // them.
        jsBridge?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    // 处理Activity结果
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Likewise forwards activity results to the bridge; both do nothing before initWebView
        // creates it.
        jsBridge?.onActivityResult(requestCode, resultCode, data)
    }

    open fun onLoadError(errorMsg: String?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the bridge once the view hierarchy is gone.
        jsBridge?.onDestroy()
    }
}
