/*
 * Extends the base web view dialog with a bridge dispatcher and a page type taken from a config.
 * setConfig copies the ticket id, type and parsed params into fields. load posts a LoadRunnable to
 * the host's UI thread, which fetches an SSO token and then builds and loads the URL from those
 * fields. init adds a header and sets up the shared dispatcher, and activity-result, permission,
 * product and destroy callbacks are forwarded to the dispatcher or JS handler. Back navigation is
 * allowed only while the current URL contains "cs-ticket".
 */
package com.garbelix.tsh.ui

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import com.garbelix.operations.base.BaseWebActivity
import com.garbelix.operations.base.BaseWebViewDialog
import com.garbelix.operations.sdk.R
import com.garbelix.operations.utils.LogUtils
import com.garbelix.tsh.bean.TSHType
import com.garbelix.tsh.bridge.GPCBridgeDispatcher
import org.json.JSONObject

class TSHybridWebViewDialogController : BaseWebViewDialog {
    private var config: TSHDialogConfig? = null
    var dispatcher : GPCBridgeDispatcher?= null
    var ticketId: String? = null
    var paramsJs: JSONObject? = null
    private var type: TSHType? = null

    constructor(context: Context) : super(context, R.style.FullScreen)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener) : super(context, cancelable, cancelListener)


    public override fun init() {
        // The header goes into commonHeaders, which SsoTokenLoadRunnable sends with each page
        // load.
        commonHeaders.put("x-gpc-ticket-hybrid", "1")
        dispatcher = GPCBridgeDispatcher.sharedInstance()
        dispatcher?.init(host)

        super.init()
    }

    override fun initJsHandler() {
        super.initJsHandler()
        // Registered here and unregistered in onDestroy.
        dispatcher?.registerJsHandler(jsHandler)
    }

    public override fun load() {
        load(this.type)
    }

    /**
     * Both receivers get the same result, and either may be null.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        jsHandler?.onActivityResult(requestCode, resultCode, data)
        dispatcher?.onActivityResult(requestCode, resultCode, data)
    }

    public override fun onDestroy() {
        dispatcher?.unregisterJsHandler()
        super.onDestroy()
    }

    public override fun onQueryProducts() {
        LogUtils.d(TAG, "onQueryProducts")
        dispatcher?.onQueryProducts()
    }

    public override fun onRepay(productId: String, num: String) {
        LogUtils.d(TAG, "onRepay")
        dispatcher?.onRepay(productId)
    }


    /**
     * The params string is parsed into paramsJs. An empty or invalid string leaves paramsJs as it
     * was.
     */
    fun setConfig(config: TSHDialogConfig) {
        super.setConfig(config)
        this.config = config
        this.config?.let{
            this.ticketId = it.ticketId
            this.type = it.type
            setParams(it.paramsStr)
        }

        this.type = config.type

    }

    /**
     * For example, '{"a":1}' becomes a JSONObject. Text that is not JSON is logged, and the
     * JSONObject constructor throws before paramsJs is assigned.
     */
    fun setParams(paramsStr: String?){
        if(!TextUtils.isEmpty(paramsStr)){
            try {
                LogUtils.i(BaseWebActivity.TAG, "pramas:"+paramsStr)
                this.paramsJs = JSONObject(paramsStr)
            } catch (e: Exception) {
                LogUtils.e(BaseWebActivity.TAG, "", e)
            }

        }
    }

    /**
     * Changes only the type used by later load() calls.
     */
    fun setType(type: TSHType) {
        this.type = type
    }

    /**
     * With a null host nothing loads. The type given here applies to this load only and does not
     * replace the stored field.
     */
    fun load(type: TSHType?) {
        host?.runOnUiThread(LoadRunnable(this, type))
    }

    private fun isTicketPage(): Boolean {
        // For example, a URL containing "cs-ticket" gives true, and a null URL gives false.
        return currentURL != null && currentURL!!.contains("cs-ticket")
    }

    public override fun canGoBack(): Boolean {
        return isTicketPage()
    }

    public override  fun getModuleName(): String {
        return "TSH"
    }

    /**
     * Restarts the whole token-then-load path with the stored type; reLoad does the same.
     */
    public override fun homepage() {
        load()
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        jsHandler?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    public override  fun reLoad() {
        load()
    }

    /**
     * dialog config
     */
    companion object {
        val DIALOG_ID = 10001
        const val KEY_TSH_DIALOG = "KEY_TSH_DIALOG"
        const val KEY_TSH_DIALOG_TYPE = "TSH_DIALOG_TYPE"
        const val KEY_TICKET_DETAIL_ID = "TICKET_DETAIL_ID"
        const val KEY_SHOW_TICKETS = "SHOW_TICKETS"
        const val KEY_SHOW_TICKETS_LIST = "SHOW_TICKETS_LIST"
        const val KEY_SHOW_TICKET_DETAIL = "SHOW_TICKET_DETAIL"
        const val KEY_SHOW_REPAYMENT = "SHOW_REPAYMENT"

        /**
         * By default the type is TICKETS, and ticketId and paramsStr are null.
         */
        class TSHDialogConfig : BaseWebViewDialog.Companion.Config() {
            var type: TSHType = TSHType.TICKETS
            var ticketId: String? = null
            var paramsStr: String? = null
        }
    }
}
