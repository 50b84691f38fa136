/*
 * Creates a new dialog controller on each showPanel call. It fills a config from the given type,
 * button and header styling, ticket id and params, then applies the config and host activity and
 * shows the dialog. closePanel does not touch any controller; it posts a close event tagged "TSH"
 * through EventHub.
 */
package com.garbelix.tsh.ui

import android.app.Activity
import com.garbelix.operations.utils.EventHub
import com.garbelix.tsh.bean.TSHType

object TSHybridWebViewDialogControllerSingleton {

     fun showPanel(activity: Activity, type: TSHType, backBtnBackground: Int?, exitBtnBackground: Int?, headerBackgroundColor: String?, ticketId: String? = null, paramsStr:String?) : TSHybridWebViewDialogController{


        var alertIssueDialog: TSHybridWebViewDialogController?
        alertIssueDialog = TSHybridWebViewDialogController(activity)

        val dialogConfig = TSHybridWebViewDialogController.Companion.TSHDialogConfig()
        dialogConfig.type = type
        dialogConfig.backBtnBackground = backBtnBackground
        dialogConfig.exitBtnBackground = exitBtnBackground
        dialogConfig.headerBackgroundColor = headerBackgroundColor
        dialogConfig.ticketId = ticketId
        dialogConfig.paramsStr = paramsStr


        // Config and host are applied before show() is called.
        alertIssueDialog.setConfig(dialogConfig)
        alertIssueDialog.setHostActivity(activity)
        alertIssueDialog.show()
        return alertIssueDialog
    }


    fun closePanel(){
        EventHub.postEvent("ACTION_PANEL_CLOSE", "TSH")
    }

}
