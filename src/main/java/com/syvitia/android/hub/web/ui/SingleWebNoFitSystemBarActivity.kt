/*
 * Opens a web page laid out under the status and navigation bars, with the close button shown.
 * start sends the URL and the close flag, and onCreate stops the window from fitting the system
 * bars before the base setup runs.
 */
package com.syvitia.android.hub.web.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.view.WindowCompat
import com.syvitia.android.hub.base.BaseWebActivity

/**
 * A policy or agreement page drawn under the system bars, with a close button.
 */
class SingleWebNoFitSystemBarActivity : BaseWebActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Done before super.onCreate, so the window is already edge-to-edge when the base class
        // puts its content in.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, url: String?) {
            val intent = Intent(activity, SingleWebNoFitSystemBarActivity::class.java)
            intent.putExtra(URL_KEY, url)
            intent.putExtra(CLOSE_VISIBLE_KEY, CLOSE_VISIBLE_ON)
            activity.startActivity(intent)
        }
    }
}
