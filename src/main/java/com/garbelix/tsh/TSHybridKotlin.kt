/*
 * Opens the hybrid support panel from a lazily created singleton. showPanel turns an optional
 * string map into a JSON string, clears the shared UploadFileManager, and passes the appearance
 * settings and that JSON to TSHybridWebViewController's launcher. The ticket panel clears uploads
 * the same way but starts an intent built by TSHIntentHelper.
 */
package com.garbelix.tsh

import android.app.Activity

import com.garbelix.operations.service.upload.UploadFileManager
import com.garbelix.operations.utils.LogUtils
import com.garbelix.tsh.base.BaseTSHybrid
import com.garbelix.tsh.helper.TSHIntentHelper
import com.garbelix.tsh.ui.TSHybridWebViewController

import org.json.JSONObject

open class TSHybridKotlin : BaseTSHybrid() {

    companion object {
        const val TAG = "TSHybrid"

        private var instance: TSHybridKotlin? = null

        @Synchronized
        fun sharedInstance(): TSHybridKotlin {
            if (instance == null) {
                instance = TSHybridKotlin()
            }
            return instance!!
        }
    }

    fun showClosingAccount(activity: Activity) {
        LogUtils.i(TAG, "showClosingAccount")
        var params = mutableMapOf<String, String>()
        // The web page receives this as the JSON {"method":"delete_account"}.
        params["method"] = "delete_account"
        showPanel(activity, params)
    }

    fun showPanel(activity: Activity){
        // An empty map serializes to "{}", so a PARAMS extra is still sent, unlike passing null.
        showPanel(activity, HashMap())
    }

    fun showTicketPanel(activity: Activity, ticketId:String){
        // Pending uploads are cleared before every panel launch, as in showPanel.
        UploadFileManager.sharedInstance().clear()
        activity.startActivity(
            TSHIntentHelper.getTicketPanel(activity, ticketId, appearanceValue)
        )
    }

    fun showPanel(activity: Activity, params: Map<String, String>?) {
        var jsonParams: String? = null
        try {
            // A null map leaves jsonParams null, so the controller gets no PARAMS extra; if put or
            // toString throws, it also stays null and the panel still opens.
            params?.let { p->
                val jsonObject = JSONObject()
                for((key, value) in p){
                    jsonObject.put(key, value)
                }
                jsonParams = jsonObject.toString()
            }
        }catch (e:Exception){
            LogUtils.e(TAG, "", e)
        }
        UploadFileManager.sharedInstance().clear()
        // If appearanceValue is null, all three appearance arguments are null and their extras are
        // omitted.
        TSHybridWebViewController.showPanel(
            activity,
            appearanceValue?.backBtnIcon,
            appearanceValue?.exitBtnIcon,
            appearanceValue?.headerBackgroundColor,
            jsonParams
        )
    }

    fun closePanel(){
        TSHybridWebViewController.closePanel()
    }

    override fun getType(): String {
        return "TYPE_ACTIVITY"
    }
}
