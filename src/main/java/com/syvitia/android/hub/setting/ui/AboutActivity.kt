/*
 * Shows the about screen, with version details from the view model, links to the policy pages, an
 * update link and hidden debug dialogs. The data binding in createContentView feeds the view model
 * and this activity, as click listener, into the layout. initData then observes two LiveData
 * flags: one opens an account-info dialog and the other unlocks a long-press dialog on the logo.
 * Clicks come back through onClick. addLayoutAdjuster shrinks the scroll area once, after the
 * first layout pass.
 */
package com.syvitia.android.hub.setting.ui

import app.utils.color
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import app.hub.UserSession
import app.storage.HubLogger
import app.ui.drawable.DrawableUtils
import app.utils.dpToPx
import com.syvitia.android.hub.HubApplication
import com.syvitia.android.hub.R
import com.syvitia.android.hub.common.language.HubLanguageCode
import com.syvitia.android.hub.databinding.ActivitySettingAboutBinding
import com.syvitia.android.hub.setting.vm.AboutViewModel
import com.syvitia.android.hub.web.ui.SingleWebNoFitSystemBarActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class AboutActivity : Hilt_AboutActivity(), View.OnClickListener {

    /**
     * viewModels() creates the view model lazily on first access and scopes it to this activity,
     * so it survives configuration changes.
     */
    val viewModel: AboutViewModel by viewModels()
    /**
     * Assigned only in createContentView; initView, initData and onClick all read it, so reading
     * it before that throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivitySettingAboutBinding

    companion object{
        fun start(context: Context) {
            val intent = Intent(context, AboutActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context, such as the
            // application context, without startActivity throwing.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    override fun onPreCreate(savedInstanceState: Bundle?) {
        // Clearing translucency and enabling system bar backgrounds are both needed for the
        // statusBarColor set below to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.statusBarColor = R.color.bg_title_bar_color.color
    }

    override fun isStatusBarDark(): Boolean {
        return true
    }

    override fun initData() {
        viewModel.showAccountInfo.observe(this) {
            if (it == true) {
                showAccountInfoDialog()
                // Resetting to false makes the flag a one-shot event: LiveData redelivers its last
                // value to new observers, so after recreation a stale true would open the dialog
                // again.
                viewModel.showAccountInfo.value = false
            }
        }

        // The long-press handler on imageView is installed only when debugToolsEnabled turns true.
        // Until then, a long press does nothing.
        viewModel.debugToolsEnabled.observe(this) {
            if (it == true) {
                // Each true value replaces any earlier long-click listener rather than adding one,
                // and returning true consumes the long press.
                binding.imageView.setOnLongClickListener {
                    showEnvToggleDialog()
                    true
                }
            }
        }

        viewModel.loadVersionInfo()
    }

    override fun createContentView(): View {
        // onClickListener and viewModel are variables used by the layout's binding expressions,
        // and lifecycleOwner lets LiveData-backed expressions refresh the views.
        binding = ActivitySettingAboutBinding.inflate(layoutInflater).apply {
            onClickListener = this@AboutActivity
            lifecycleOwner = this@AboutActivity
            viewModel = this@AboutActivity.viewModel
        }
        return binding.root
    }

    override fun initView() {
        binding.commonTitle.leftIcon.setOnClickListener(this)
        binding.textView5.setBackground(DrawableUtils.roundedBackground(8.dpToPx))
        binding.textView9.setTextColor(DrawableUtils.linkColor())
        binding.textView8.setTextColor(DrawableUtils.linkColor())

        addLayoutAdjuster()
    }

    /**
     * Any failure, such as an ActivityNotFoundException when no app can handle the URI, is logged
     * instead of crashing the screen.
     */
    fun openUrl(address: String) {
        try {
            val uri = Uri.parse(address)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        } catch (e: Exception) {
            HubLogger.logThrowable(e)
        }
    }


    fun showEnvToggleDialog() {
        // showNow commits the fragment transaction synchronously, so the dialog is attached before
        // this method returns.
        EnvToggleDialog().showNow(supportFragmentManager, "envToggleDialog")
    }

    fun showAccountInfoDialog(){
        AlertDialog.Builder(this).apply {
            setIcon(android.R.drawable.btn_star)
            setTitle("Tips")

            val builder = StringBuilder()
            builder.append("environment:").append(HubApplication.environment.desc).append("\n")
            builder.append("channel:").append("google store").append("\n")
            builder.append("user id:").append(UserSession.instance.userId.toString()).append("\n")
            builder.append("game id:").append(UserSession.instance.gameId).append(" ").append(HubLanguageCode.getCodeByGameId(UserSession.instance.gameId)).append("\n")
            // The login type line is left out entirely when the session has none.
            if (UserSession.instance.loginType != null) {
                builder.append("login type:").append(UserSession.instance.loginType?.typeName.toString()).append("\n")
            }
            builder.append("expires at:").append(UserSession.instance.tokenExpiresAt.toString()).append("\n")
            builder.append("token:").append(UserSession.instance.accessToken.toString()).append("\n")
            setMessage(builder.toString())
            setPositiveButton("确定") { dialog, _ ->
                dialog.dismiss()
            }
            show()
        }
    }


    override fun onClick(v: View?) {
        // Views that match no branch are ignored.
        when {
            v == binding.commonTitle.leftIcon -> {
                finish()
            }

            v == binding.textView8 -> { //隐私协议
                SingleWebNoFitSystemBarActivity.start(this, "https://policies.example/privacy_policy/eng/app")
            }

            v == binding.textView9 -> { //用户协议
                SingleWebNoFitSystemBarActivity.start(this, "https://policies.example/terms_of_service/eng/app")
            }

            v == binding.textView5 -> {
                openUrl("${viewModel.updateUrl}")
            }

            v == binding.imageView-> {
                viewModel.onLogoClick()
            }
        }
    }

    /**
     * Checks whether the update link, its top margin and the two text views together are taller
     * than linearLayout, and if so shrinks the scroll view to fit. For example, with a root of
     * 600, textView5 at 60 plus a 20 margin, textView4 at 100 and textView7 at 450, the sum of 630
     * exceeds 600, so the scroll height becomes 600 - 60 - 450 - 20 = 70.
     */
    fun addLayoutAdjuster() {
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val rootViewHeight = binding.linearLayout.measuredHeight
                val textView4Height = binding.textView4.measuredHeight
                val textView7Height = binding.textView7.measuredHeight
                val gotoUpdateMarginTop = (binding.textView5.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                val gotoUpdateHeight = binding.textView5.measuredHeight
                //内容超出根布局高度时，压缩滚动区域的高度
                if ((gotoUpdateHeight + textView4Height + textView7Height + gotoUpdateMarginTop) > rootViewHeight) {
                    val scrollLayoutParams =  binding.scrollView.layoutParams
                    scrollLayoutParams.height = rootViewHeight - gotoUpdateHeight - textView7Height - gotoUpdateMarginTop
                    binding.scrollView.setLayoutParams(scrollLayoutParams)
                }
                //只需调整一次
                binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

}
