/*
 * Shows the settings screen as a data-bound layout backed by CommonSettingViewModel, with every
 * tap routed through one onClick and initData asking the view model to load settings. Logout goes
 * through a confirm dialog that calls viewModel.logout(). The result comes back on the logoutDone
 * LiveData, which initView observes to show a toast and open MainActivity. binding is lateinit and
 * is assigned only in createContentView, so initView, onClick and the dialog flow depend on that
 * having run first.
 */
package com.syvitia.android.hub.setting.ui

import app.utils.color
import app.utils.drawable
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import app.ui.drawable.DrawableUtils
import app.utils.string
import app.utils.setGone
import app.utils.setVisible
import com.blankj.utilcode.util.ToastUtils
import com.syvitia.android.hub.R
import com.syvitia.android.hub.common.dialog.HubCommonDialog
import com.syvitia.android.hub.databinding.ActivitySettingCommonBinding
import com.syvitia.android.hub.main.ui.MainActivity
import com.syvitia.android.hub.setting.vm.CommonSettingViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class CommonSettingActivity : Hilt_CommonSettingActivity(), View.OnClickListener {
    override fun onPreCreate(savedInstanceState: Bundle?) {
        // Translucent status must be cleared and system-bar background drawing enabled, or the
        // statusBarColor set next has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.statusBarColor = R.color.bg_title_bar_color.color
    }

    companion object {
        fun start(context: Context) {
            // The intent carries no extras or flags, so the screen starts with nothing passed in
            // and loads its own state in initData.
            val intent = Intent(context, CommonSettingActivity::class.java)
            context.startActivity(intent)
        }
    }


    lateinit var binding: ActivitySettingCommonBinding
    /**
     * viewModels() creates the view model lazily on first access and scopes it to this activity,
     * so it outlives configuration changes.
     */
    val viewModel: CommonSettingViewModel by viewModels()

    override fun isStatusBarDark(): Boolean {
        return true
    }

    override fun createContentView(): View {
        binding = ActivitySettingCommonBinding.inflate(layoutInflater)
        // A lifecycle owner lets LiveData-bound expressions in the layout refresh, and the click
        // listener handed to the layout is this activity's onClick.
        binding.setLifecycleOwner(this)
        binding.setOnClickListener(this)
        binding.setViewModel(viewModel)
        return binding.root
    }

    override fun initView() {
        binding.titleBinding.titleText.text = R.string.settings.string
        binding.titleBinding.leftIcon.setGone()
        binding.titleBinding.rightIcon.setVisible()
        binding.titleBinding.rightIcon.setImageDrawable(R.drawable.hub_ic_close_dark.drawable)
        binding.titleBinding.rightIcon.setOnClickListener(this)
        binding.aboutItem.background = DrawableUtils.roundedBackground()
        binding.languageItem.background = DrawableUtils.roundedBackground()
        binding.languageLabel.background = DrawableUtils.roundedBackground()
        // The check against true also covers a null value, which is ignored.
        viewModel.logoutDone.observe(this) { isDone ->
            if (isDone == true) {
                ToastUtils.showShort(R.string.logout_success)
                navigateToMain()
                // Resetting to false stops a later observer from receiving the stored true again,
                // which would repeat the toast and navigation.
                viewModel.logoutDone.value = false
            }
        }
    }

    fun showLogoutConfirmDialog() {
        val dialog = HubCommonDialog(
            desc = R.string.logout_tip.string,
            operationLeft = R.string.cancel.string,
            operationRight = R.string.confirm.string
        )
        // The dialog is dismissed before the logout, so completion is reported through
        // logoutDone rather than this callback.
        dialog.setRightCallback {
            dialog.dismiss()
            viewModel.logout()
        }
        // showNow commits the dialog synchronously under the tag "hubCommonDialog".
        dialog.showNow(supportFragmentManager, "hubCommonDialog")
    }
    override fun onClick(v: View?) {
        // The close icon finishes the screen. aboutItem opens LanguageSettingActivity,
        // languageItem opens AboutActivity, and languageLabel starts the logout confirmation.
        if (v == binding.titleBinding.rightIcon) {
            finish()
        } else if (v == binding.aboutItem) {
            LanguageSettingActivity.start(context = context)
        } else if (v == binding.languageItem) {
            AboutActivity.start(context)
        } else if (v == binding.languageLabel) {
            showLogoutConfirmDialog()
        }
    }

    fun navigateToMain() {
        // MainActivity is started without finishing this activity.
        MainActivity.start(this)
    }

    override fun initData() {
        viewModel.loadSetting()
    }
}
