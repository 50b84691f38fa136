package com.syvitia.android.hub.setting.ui

import android.content.Context
import com.syvitia.android.hub.base.BaseCompatActivity

/**
 * Base of the settings screens that hand their own (language-wrapped) context to view models and
 * stores.
 */
abstract class HubBaseActivity : BaseCompatActivity() {

    /**
     * This is the activity itself, not the application context, so nothing that holds it may
     * outlive the screen.
     */
    fun getActivityContext(): Context = this
}
