/*
 * Screen where the user picks an app language and confirms it. It loads the choices into
 * LanguageSettingViewModel, shows them through LanguageAdapter, and observes two LiveData flags:
 * localeChanged enables or disables the confirm text in the title bar, and selectionChanged
 * triggers a full list redraw. Confirming opens a dialog. Accepting it stores the selected
 * language, updates the session's game ID, clears the session and launches the main page.
 */
package com.syvitia.android.hub.setting.ui

import app.utils.color
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import app.storage.HubLogger
import app.hub.UserSession
import app.session.SessionManager
import app.utils.string
import app.utils.setVisible
import app.ui.drawable.DrawableUtils
import app.utils.dpToPx
import com.syvitia.android.hub.R
import com.syvitia.android.hub.common.dialog.HubCommonDialog
import com.syvitia.android.hub.databinding.ActivitySettingLanguageBinding
import com.syvitia.android.hub.main.ui.MainActivity
import com.syvitia.android.hub.setting.vm.LanguageSettingViewModel
import hub.language.LanguageStore
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class LanguageSettingActivity : Hilt_LanguageSettingActivity() {

    private lateinit var binding: ActivitySettingLanguageBinding

    private lateinit var adapter: LanguageAdapter

    private val viewModel by viewModels<LanguageSettingViewModel>()

    companion object {
        // FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a Context that is not an
        // Activity.
        fun start(context: Context) {
            context.startActivity(
                Intent(context, LanguageSettingActivity::class.java)
                    .apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
            )
        }
    }

    override fun onPreCreate(savedInstanceState: Bundle?) {
        // The translucent-status flag is cleared and system bar background drawing is enabled so
        // that the statusBarColor set below actually takes effect.
        window.run {
            clearFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
            addFlags(
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            )
            statusBarColor = R.color.bg_title_bar_color.color
        }

    }

    override fun initData() {
        viewModel.loadLanguages(context)
        viewModel.localeChanged.observe(this) {
            // Comparing with true treats a null value the same as false, so the confirm text stays
            // disabled until the flag is set.
            if (it == true) {
                toggleConfigButtonState(true)
            } else {
                toggleConfigButtonState(false)
            }
        }
        viewModel.selectionChanged.observe(this) {
            if (it == true) {
                refreshAdapter()
                // Resetting the flag stops LiveData from redelivering true to a new observer, such
                // as after the activity is recreated, which would redraw the list again. The
                // resulting false is ignored by the branch above.
                viewModel.selectionChanged.value = false
            }
        }
    }

    override fun createContentView():View {
        binding = ActivitySettingLanguageBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initView() {
        binding.titleBinding.titleText.text = R.string.change_language.string
        binding.titleBinding.leftIcon.setOnClickListener { onCloseClicked(this, it) }
        binding.titleBinding.rightText.setOnClickListener {
            onConfirmClicked(
                this,
                it
            )
        }
        adapter = LanguageAdapter(viewModel)
        binding.recyclerView.adapter = adapter
    }

    override fun isStatusBarDark(): Boolean {
        return true
    }

    /**
     * 当语言选择改变时，更新[确认]按钮状态
     */
    private fun toggleConfigButtonState(b: Boolean) {
        HubLogger.logDebug("toggleConfigButtonState:%s", b)
        // The rounded background uses a 4 dp radius converted to pixels and is rebuilt on every
        // state change.
        binding.titleBinding.rightText.background = DrawableUtils.createRoundedBackground(4.dpToPx)
        binding.titleBinding.rightText.isEnabled = b
        if (!b) {
            binding.titleBinding.rightText.setTextColor(R.color.text_tip_color.color)
        } else {
            binding.titleBinding.rightText.setTextColor(R.color.text_primary_color.color)
        }
        binding.titleBinding.rightText.text = R.string.confirm_current_language.string
        binding.titleBinding.rightText.setVisible()
    }

    /**
     * 显示确认弹窗
     */
    private fun showConfirmDialog() {
        val selectedLanguage =
            viewModel.getLanguageSections().firstOrNull { it.selected }?.code?.display

        val dialog = HubCommonDialog(
            desc = String.format(
                R.string.confirm_to_change_language_right_now.string,
                selectedLanguage.toString()
            ),
            operationLeft = R.string.cancel.string,
            operationRight = R.string.confirm.string,
        ).apply {
            // Only the right-hand confirm action applies the change, and the dialog is dismissed
            // before the main page is launched.
            setRightCallback {
                dismiss()
                applyLanguageChange()
            }
        }

        // showNow adds the dialog fragment synchronously rather than scheduling the transaction.
        dialog.showNow(supportFragmentManager, "hubCommonDialog")
    }

    /**
     * 保存选择的语言，更新游戏 ID，清除会话并重新打开主页面
     */
    private fun applyLanguageChange() {
        // When no section is selected, nothing is stored and the screen stays open.
        val language = viewModel.getLanguageSections()
            .firstOrNull { it.selected }?.code ?: return
        // Steps run in this order: store the language, push that code's gameId to UserSession,
        // clear the session, then start the main page.
        LanguageStore.changeLanguage(context, language)
        UserSession.instance.updateGameId(language.gameId)
        SessionManager.clearSession()
        openMainActivity()
    }

    /**
     * 启动主页面
     */
    private fun openMainActivity() {
        MainActivity.LAUNCHER.start(this)
    }

    private fun onCloseClicked(activity: LanguageSettingActivity, view: View) {
        activity.finish()
    }

    private fun onConfirmClicked(activity: LanguageSettingActivity, view: View) {
        activity.showConfirmDialog()
    }

    private fun refreshAdapter() {
        // Rebinds every row so the checkmarks and the click positions follow the new selection.
        adapter.notifyDataSetChanged()
    }
}
