package com.garbelix.operations.livechat

import android.app.Activity
import android.content.Intent
import com.garbelix.operations.service.upload.UploadFileManager

/**
 * Live chat with customer service, as a page of its own.
 */
class LiveChat {
    fun showPanel(activity: Activity?) {
        // A null activity returns before the upload manager is touched.
        activity ?: return
        UploadFileManager.sharedInstance().clear()
        activity.startActivity(Intent(activity, LiveChatWebViewController::class.java))
    }

    fun closePanel() {
        // Closes through an event, so no activity reference is needed.
        com.garbelix.operations.utils.EventHub.postEvent("ACTION_PANEL_CLOSE", LiveChatWebViewController.MODULE_NAME)
    }
}
