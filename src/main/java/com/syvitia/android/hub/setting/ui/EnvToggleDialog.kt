/*
 * Lets the user choose which HubEnvironment the app runs against, from a bottom sheet with one
 * switch per environment. The pending choice is kept in environment, which is seeded from
 * HubApplication.environment. Each switch tap sets environment and calls updateSelection, which
 * redraws the switches and enables saving only when the choice differs from the running
 * environment. Saving stores the choice through AppConfigStore and restarts the app, first passing
 * through SessionManager's logout when a user is signed in.
 */
package com.syvitia.android.hub.setting.ui

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.children
import app.hub.UserSession
import app.session.DevEnvActivityTracker
import app.session.SessionManager
import app.storage.prefs.AppConfigStore
import app.ui.drawable.DrawableUtils
import app.utils.dpToPx
import com.syvitia.android.hub.HubApplication
import com.syvitia.android.hub.base.BaseBottomSheetDialogFragment
import com.syvitia.android.hub.bean.HubEnvironment
import com.syvitia.android.hub.databinding.DialogEnvToggleBinding

class EnvToggleDialog : BaseBottomSheetDialogFragment(), View.OnClickListener {
    /**
     * The pending selection, compared against HubApplication.environment to decide whether saving
     * is enabled.
     */
    private var environment: HubEnvironment? = null
    lateinit var binding: DialogEnvToggleBinding
    override fun onCreateView(): View? {
        binding = DialogEnvToggleBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated() {
        environment = HubApplication.environment
        updateSelection()
        binding.devSwitch.text = HubEnvironment.DEV.desc
        binding.devSwitch.setOnClickListener(this)
        binding.testSwitch.text = HubEnvironment.TEST.desc
        binding.testSwitch.setOnClickListener(this)
        binding.preSwitch.text = HubEnvironment.PRE.desc
        binding.preSwitch.setOnClickListener(this)
        binding.releaseSwitch.text = HubEnvironment.RELEASE.desc
        binding.releaseSwitch.setOnClickListener(this)
        // The save button gets rounded corners with an 8 dp radius converted to pixels.
        binding.saveText.background = DrawableUtils.cornerBackground(8.dpToPx)
        binding.saveText.setOnClickListener {
            // A signed-in user goes through the session step before the environment is saved and the app restarts
            if (UserSession.instance.isLoggedIn()) {
                // Saving and restarting run inside the logout callback, so for a signed-in user
                // they happen only once that callback is invoked.
                SessionManager.Companion.logout {
                    AppConfigStore.getInstance().saveAppEnvironment(environment)
                    HubApplication.restartApp()
                }
            } else {
                AppConfigStore.getInstance().saveAppEnvironment(environment)
                HubApplication.restartApp()
            }
        }
    }

    fun uncheckAll() {
        // Only direct SwitchCompat children of containerLayout are cleared, so the environment
        // switches must sit directly in that container.
        binding.containerLayout.children.forEach { view ->
            if (view is SwitchCompat) {
                view.isChecked = false
            }
        }
    }

    fun updateSelection() {
        // For example, if the app runs on TEST and PRE is tapped, save is enabled and only
        // preSwitch is checked. Tapping TEST again disables save.
        binding.saveText.isEnabled = environment != HubApplication.environment
        uncheckAll()
        when (environment) {
            HubEnvironment.TEST -> {
                binding.testSwitch.isChecked = true
            }

            HubEnvironment.PRE -> {
                binding.preSwitch.isChecked = true
            }

            HubEnvironment.RELEASE -> {
                binding.releaseSwitch.isChecked = true
            }

            else -> {
                binding.devSwitch.isChecked = true
            }
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == binding.devSwitch.id) {
            // The tracker is registered with the host activity only when DEV is tapped, which may
            // pass null if the fragment is detached.
            DevEnvActivityTracker.register(activity)
            environment = HubEnvironment.DEV
        } else if (v?.id == binding.testSwitch.id) {
            environment = HubEnvironment.TEST
        } else if (v?.id == binding.preSwitch.id) {
            environment = HubEnvironment.PRE
        } else if (v?.id == binding.releaseSwitch.id) {
            environment = HubEnvironment.RELEASE
        } else {
            // Any other view falls back to DEV but skips the tracker registration done for the dev
            // switch.
            environment = HubEnvironment.DEV
        }
        updateSelection()
    }

    override fun onDestroyView() {
        // Only the base teardown runs. binding is left assigned.
        super.onDestroyView()
    }

}
