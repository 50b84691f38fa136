package com.garbelix.tsh.base

import android.app.Activity
import com.garbelix.tsh.TSHybridKotlin
import com.garbelix.tsh.bean.TSHType
import com.garbelix.tsh.ui.TSHybridWebViewDialogControllerSingleton

/**
 * The customer-service page as a dialog over the host, with the looks of the shared entry.
 */
class TSHybridDialogSingleton private constructor() {

    fun showPanel(activity: Activity?) {
        // Without an activity nothing is shown.
        activity ?: return
        // Read at every call, so looks set on the shared entry later still apply.
        val appearance = TSHybridKotlin.sharedInstance().appearanceValue
        TSHybridWebViewDialogControllerSingleton.showPanel(activity, TSHType.TICKETS, appearance?.backBtnIcon,
            appearance?.exitBtnIcon, appearance?.headerBackgroundColor, null, null)
    }

    companion object {
        private val instance = TSHybridDialogSingleton()

        @JvmStatic
        fun get(): TSHybridDialogSingleton = instance
    }
}
