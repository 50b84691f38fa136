/*
 * Builds the intent that opens the customer-service web controller directly on one ticket,
 * carrying any appearance overrides as extras.
 */
package com.garbelix.tsh.helper

import android.app.Activity
import android.content.Intent
import com.garbelix.tsh.base.BaseTSHybrid
import com.garbelix.tsh.ui.TSHybridWebViewController

/**
 * Intents that open the customer-service page at a given place.
 */
object TSHIntentHelper {

    /** The page of one ticket. */
    @JvmStatic
    fun getTicketPanel(activity: Activity, ticketId: String, appearance: BaseTSHybrid.Appearance?): Intent {
        val intent = Intent(activity, TSHybridWebViewController::class.java)
        // The flag "1" together with the ticket id is what the intent carries to ask for that
        // ticket's detail page.
        intent.putExtra(TSHybridWebViewController.KEY_SHOW_TICKET_DETAIL, "1")
        intent.putExtra(TSHybridWebViewController.KEY_TICKET_DETAIL_ID, ticketId)
        // Each appearance field is put only when it is set, so absent values are left out of the
        // intent instead of being written as null.
        appearance?.backBtnIcon?.let { intent.putExtra("BACK_BTN_ICON", it) }
        appearance?.exitBtnIcon?.let { intent.putExtra("EXIT_BTN_ICON", it) }
        appearance?.headerBackgroundColor?.let { intent.putExtra("HEADER_BACKGROUND_COLOR", it) }
        return intent
    }
}
