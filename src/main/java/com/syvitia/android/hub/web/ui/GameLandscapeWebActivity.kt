/*
 * Shows a game web page locked to landscape, which can turn with the sensor between the two
 * landscape sides. start builds the intent with the URL and a visible close button, and the base
 * web activity reads those extras.
 */
package com.syvitia.android.hub.web.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import com.syvitia.android.hub.base.BaseWebActivity

/**
 * A game page held in landscape, with a close button to leave it.
 */
class GameLandscapeWebActivity : BaseWebActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The orientation is set before super.onCreate so the screen is landscape when the base
        // class sets up its content.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        super.onCreate(savedInstanceState)
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, url: String?) {
            val intent = Intent(activity, GameLandscapeWebActivity::class.java)
            // A null URL is passed on as it is, with no check here.
            intent.putExtra(URL_KEY, url)
            // The close button is always shown when the page is opened through start.
            intent.putExtra(CLOSE_VISIBLE_KEY, CLOSE_VISIBLE_ON)
            activity.startActivity(intent)
        }
    }
}
