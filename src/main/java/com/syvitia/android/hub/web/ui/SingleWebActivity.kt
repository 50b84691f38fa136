package com.syvitia.android.hub.web.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.syvitia.android.hub.base.BaseWebActivity

/**
 * A page opened from another page or from a link: no close button, the status bar in the colour
 * mode the opener asks for.
 */
class SingleWebActivity : BaseWebActivity() {

    companion object {
        @JvmStatic
        fun start(activity: Activity, url: String?, statusBarColor: Int) {
            val intent = Intent(activity, SingleWebActivity::class.java)
            intent.putExtra(URL_KEY, url)
            intent.putExtra(STATUS_BAR_COLOR_KEY, statusBarColor)
            // start always hides the close button and passes the status bar mode; launchWeb passes
            // neither extra.
            intent.putExtra(CLOSE_VISIBLE_KEY, CLOSE_VISIBLE_OFF)
            activity.startActivity(intent)
        }

        /**
         * NEW_TASK lets a non-activity context open the page.
         */
        @JvmStatic
        fun launchWeb(context: Context, url: String?) {
            val intent = Intent(context, SingleWebActivity::class.java)
            intent.putExtra(URL_KEY, url)
            // An activity context needs no flag and keeps the page in the caller's own task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
