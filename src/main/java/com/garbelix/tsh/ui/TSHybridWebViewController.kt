/*
 * Activity that hosts the hybrid support web page. parseIntent picks a page type from the launch
 * extras, and load asks the compat proxy for a web SSO token. SsoTokenCallback then posts a
 * WebUrlLoader to the UI thread, which builds the URL for that type and loads it with
 * commonHeaders. The shared GPCBridgeDispatcher is set up in init and attached to the JS handler.
 * It also receives activity results and the product and repay callbacks, and is detached in
 * onDestroy. The companion builds the launch intent and signals closing through EventHub.
 */
package com.garbelix.tsh.ui

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.garbelix.operations.OperationsSDK
import com.garbelix.operations.base.BaseWebActivity
import com.garbelix.operations.base.CompatProxyManager
import com.garbelix.operations.compact.OperationsCompatProxy
import com.garbelix.operations.utils.EventHub
import com.garbelix.operations.utils.IntentHelper
import com.garbelix.operations.utils.KeyboardVisibilityListener
import com.garbelix.operations.utils.LogUtils
import com.garbelix.operations.utils.TSH_SESSION
import com.garbelix.operations.utils.tshWebTicket
import com.garbelix.operations.utils.tsxhWebList
import com.garbelix.operations.utils.tsxhTicketDetail
import com.garbelix.operations.utils.tsxhWebRepayment
import com.garbelix.tsh.bean.TSHType
import com.garbelix.tsh.bridge.GPCBridgeDispatcher

import org.json.JSONObject

class TSHybridWebViewController : BaseWebActivity(), View.OnClickListener, KeyboardVisibilityListener {

    private var type: TSHType? = null
    private var ticketId: String? = null
    var paramsJs: JSONObject? = null

    private var dispatcher: GPCBridgeDispatcher? = null

    override fun init() {
        // These headers go with every loadUrl in WebUrlLoader, so they must be set before any
        // load.
        commonHeaders["x-gpc-ticket-hybrid"] = "1"
        commonHeaders["x-gpc-evo"] = "1;gpc=s2"
        // The dispatcher is assigned before super.init(). If it were still null, initJsHandler
        // would register nothing.
        dispatcher = GPCBridgeDispatcher.sharedInstance()
        dispatcher?.init(this)

        super.init()
    }

    override fun initJsHandler(){
        super.initJsHandler()
        dispatcher?.registerJsHandler(jsHandler)
    }

    override fun load() {
        load(type)
    }

    /**
     * Extras are checked in a fixed order: list, repayment, detail, then the default tickets page,
     * and the first non-empty one wins. For example, an intent with both SHOW_REPAYMENT and PARAMS
     * gives REPAYMENT, and PARAMS is not read.
     */
    override fun parseIntent(openView: Boolean, intent: Intent?) {
        super.parseIntent(openView, intent)

        val showTicketsList = intent?.getStringExtra(KEY_SHOW_TICKETS_LIST)
        LogUtils.d(TAG, "parseIntent openView:$openView value:$showTicketsList")
        if(!TextUtils.isEmpty(showTicketsList)){
            type = TSHType.LIST
            return
        }

        val showRepayment = intent?.getStringExtra(KEY_SHOW_REPAYMENT)
        LogUtils.d(TAG, "parseIntent openView:$openView value:$showRepayment")
        if(!TextUtils.isEmpty(showRepayment)){
            type = TSHType.REPAYMENT
            return
        }

        val showTicketDetail = intent?.getStringExtra(KEY_SHOW_TICKET_DETAIL)
        LogUtils.d(TAG, "parseIntent openView:$openView value:$showTicketDetail")
        if(!TextUtils.isEmpty(showTicketDetail)){
            // A missing id leaves ticketId null, and it is passed to the detail URL builder as is.
            ticketId = intent?.getStringExtra(KEY_TICKET_DETAIL_ID)
            LogUtils.d(TAG, "TICKET_DETAIL:$ticketId")
            type = TSHType.TICKET_DETAIL
            return
        }

        type = TSHType.TICKETS
        val params = intent?.getStringExtra("PARAMS")
        if(!TextUtils.isEmpty(params)){
            try {
                LogUtils.i(TAG, "pramas:$params")
                // Malformed JSON is only logged, and paramsJs keeps its earlier value, which is
                // null on a first parse.
                paramsJs = JSONObject(params)
            }catch (e:Exception){
                LogUtils.e(TAG, "", e)
            }
        }
    }

    /**
     * Asynchronous: the URL is built later in SsoTokenCallback.onComplete, using the type captured
     * here.
     */
    fun load(type: TSHType?) {
        val compatProxy = CompatProxyManager.sharedInstance().proxy
        val getSSOTokenListener = SsoTokenCallback(this, compatProxy, type)
        compatProxy.getSSOTokenForWeb(getSSOTokenListener)
    }

    /**
     * Back navigation is allowed only while the current URL contains "cs-ticket". A null URL gives
     * false.
     */
    private fun isTicketPage(): Boolean{
        return currentURL?.let {
            if(it.contains("cs-ticket")){
                return@let true
            }
            return@let false
        }
        ?: false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        dispatcher?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        dispatcher?.unregisterJsHandler()
        super.onDestroy()
    }

    override fun getModuleName(): String {
        return "TSH"
    }

    override fun getSessionName(): String {
        return TSH_SESSION
    }

    override fun onQueryProducts() {
        LogUtils.d(TAG, "onQueryProducts")
        dispatcher?.onQueryProducts()
    }

    /**
     * Only productId reaches the dispatcher. The num argument is dropped.
     */
    override fun onRepay(productId: String, num: String) {
        LogUtils.d(TAG, "onRepay")
        dispatcher?.onRepay(productId)
    }

    override fun canGoBack(): Boolean {
        return isTicketPage()
    }

    /**
     * Both home and reload fetch a fresh SSO token and rebuild the URL for the current type.
     */
    override fun homepage() {
        load(type)
    }

    override fun reLoad() {
        load(type)
    }

    class SsoTokenCallback(
        private val controller: TSHybridWebViewController,
        private val proxy: OperationsCompatProxy,
        private val type: TSHType?): OperationsCompatProxy.GetWebSSOTokenListener {

        override fun onComplete(detail: String?, token: String?) {
            // The URL load is posted through runOnUiThread because it touches the web view.
            controller.runOnUiThread(WebUrlLoader(this, token, detail))
        }

        class WebUrlLoader(private val callback: SsoTokenCallback, private val token:String?, private val detail: String?): Runnable{

            override fun run() {
                val gameId = callback.proxy.gameId
                var finalToken = token
                // A missing token is logged and replaced with an empty string, and the page still
                // loads.
                if (TextUtils.isEmpty(finalToken)) {
                    LogUtils.e(TAG, "get web sso token error.$detail")
                    finalToken = ""
                }

                val source: Int = callback.controller.intent.getIntExtra(KEY_TSH_INTENT_SOURCE, TSH_SOURCE_DEFAULT)
                // Init counts as failed when the SDK is not initialized or the gameId is null or
                // empty.
                var isInitFailed = !OperationsSDK.sharedInstance().isInit() || (gameId == null || gameId.isEmpty())
                // Opened from a notification while the SDK is not ready: launch the app instead.
                if(source == TSH_SOURCE_NOTIFICATION && isInitFailed){
                    callback.controller.startActivity(IntentHelper.getAppLaunchIntent(callback.controller))
                    callback.controller.finish()
                    return
                }

                // A null type or REPAYMENT falls through to the repayment URL. Without a
                // dispatcher, the repayment flag is false. Only the detail URL takes ticketId.
                val url: String? = if (TSHType.TICKETS == callback.type) {
                    tshWebTicket(callback.controller, gameId, finalToken, callback.controller.dispatcher?.isRepaymentEnable() ?: false, callback.controller.paramsJs)
                } else if (TSHType.LIST == callback.type) {
                    tsxhWebList(callback.controller, gameId, finalToken, callback.controller.dispatcher?.isRepaymentEnable() ?: false, callback.controller.paramsJs)
                } else if (TSHType.TICKET_DETAIL == callback.type) {
                    tsxhTicketDetail(callback.controller, gameId, finalToken, callback.controller.dispatcher?.isRepaymentEnable() ?: false, callback.controller.ticketId, callback.controller.paramsJs)
                }else{
                    tsxhWebRepayment(callback.controller, gameId, finalToken, callback.controller.dispatcher?.isRepaymentEnable() ?: false, callback.controller.paramsJs)
                }
                LogUtils.d(TAG, "web url:$url")
                callback.controller.showWebView()
                // If the chosen builder returns null, url!! throws here.
                callback.controller.webView?.loadUrl(url!!, callback.controller.commonHeaders)
            }
        }
    }

    companion object {

        const val KEY_TSH_INTENT_SOURCE = "KEY_TSH_INTENT_SOURCE"
        const val TSH_SOURCE_DEFAULT = 0
        const val TSH_SOURCE_NOTIFICATION = 1

        const val KEY_SHOW_TICKETS_LIST = "SHOW_TICKETS_LIST"
        const val KEY_SHOW_REPAYMENT = "SHOW_REPAYMENT"
        const val KEY_SHOW_TICKET_DETAIL = "SHOW_TICKET_DETAIL"
        const val KEY_TICKET_DETAIL_ID = "TICKET_DETAIL_ID"

        var sExtentRepayment = -1

        fun showPanel(
            activity: Activity,
            backBtnBackground: Int?,
            exitBtnBackground: Int?,
            headerBackgroundColor: String?,
            params: String?
        ) {
            // Each extra is added only when non-null. parseIntent reads "PARAMS", and
            // BaseWebActivity is left to read the others.
            val intent = Intent()
            intent.setClass(activity, TSHybridWebViewController::class.java)
            backBtnBackground?.let{
                intent.putExtra("BACK_BTN_ICON", it)
            }
            exitBtnBackground?.let{
                intent.putExtra("EXIT_BTN_ICON", it)
            }
            headerBackgroundColor?.let{
                intent.putExtra("HEADER_BACKGROUND_COLOR", it)
            }
            params?.let{
                intent.putExtra("PARAMS", it)
            }
            activity.startActivity(intent)
        }

        fun closePanel() {
            // Closing is signalled by posting ACTION_PANEL_CLOSE tagged "TSH" on EventHub, since
            // no activity reference is held here.
            EventHub.postEvent("ACTION_PANEL_CLOSE", "TSH")
        }
    }
}
