/*
 * Runs a sign-in screen with three provider buttons and a checkbox for accepting the terms. The
 * view model is bound into the layout and gets this activity for Facebook and Google setup.
 * Activity results are forwarded to it, and the screen reacts only to two observed values: an
 * error text, where an empty string means success, and a loading flag that shows or hides a
 * progress dialog. Taps are dispatched by which bound view was hit, and the Google login helper is
 * released on destroy. Opening uses the bottom_in/stay transition pair and every finish uses
 * stay/bottom_out.
 */
package com.syvitia.android.hub.main.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.activity.viewModels
import app.storage.HubLogger
import app.ui.drawable.DrawableUtils
import app.utils.dpToPx
import app.utils.color
import app.utils.string
import com.blankj.utilcode.util.ToastUtils
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.syvitia.android.hub.R
import com.syvitia.android.hub.databinding.ActivityLoginHubBinding
import com.syvitia.android.hub.ga.base.common.utils.NavigationUtils
import com.syvitia.android.hub.main.vm.LoginViewModel
import com.syvitia.android.hub.web.ui.SingleWebNoFitSystemBarActivity
import dagger.hilt.android.AndroidEntryPoint

/**
 * Login screen. Every sign-in button except the one on layoutSecondary (which calls
 * loginWithPassport) is gated on the agreement checkbox state held in agreementAccepted. Results come back
 * through the errorMessage and loading LiveData.
 */
@AndroidEntryPoint
class LoginActivity : Hilt_LoginActivity(), View.OnClickListener {

    val viewModel: LoginViewModel by viewModels()
    lateinit var binding: ActivityLoginHubBinding

    /**
     * Orientation is assigned before super.onPreCreate so it is in place before the base class
     * builds the screen; only API level 26 (Android O) is left unspecified, and every other level
     * is locked to portrait.
     */
    override fun onPreCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onPreCreate(savedInstanceState)
    }

    /**
     * Gives the view model this activity for Facebook and Google setup, then observes the two
     * values it reports back through.
     */
    override fun initData() {
        viewModel.loginWithFacebook(this)
        viewModel.loginWithGoogle(this)

        // Null means nothing is pending. Resetting to null after handling matters because LiveData
        // redelivers its current value to a re-attached observer, for example after a
        // configuration change, and without it the same toast or finish would repeat.
        viewModel.errorMessage.observe(this) { errorTip ->
            if (errorTip == null) return@observe
            if (errorTip.isEmpty()) {
                showLoginSuccessAndFinish()
            } else {
                showErrorToast(errorTip)
            }
            viewModel.errorMessage.value = null
        }
        // Anything but true, including null, dismisses the dialog.
        viewModel.loading.observe(this) { showLoading: Boolean? ->
            if (showLoading == true) {
                showProgressDialog()
            } else {
                dismissProgressDialog()
            }
        }
    }

    /**
     * Making the activity the lifecycle owner is what lets LiveData bound in the layout update the
     * views; onClickListener routes every bound tap to onClick below.
     */
    override fun createContentView(): View {
        binding = ActivityLoginHubBinding.inflate(layoutInflater)
        binding.onClickListener = this
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        return binding.root
    }

    override fun initView() {
        try {
            // Each button background is built in code with an 8 dp argument converted to pixels.
            binding.layoutSecondary.background = DrawableUtils.secondaryBackground(8.dpToPx)
            binding.layoutAgreementBottom.background = DrawableUtils.agreementBackground(8.dpToPx)
            binding.layoutPrimary.background = DrawableUtils.primaryBackground(8.dpToPx)

            val agreement = R.string.community_whole_agreement.string
            val agreement1 = R.string.community_user_agreement.string
            val agreement2 = R.string.community_privacy_policy.string
            val spannableStringBuilder = SpannableStringBuilder(agreement)
            spannableStringBuilder.append()
            // Each link is found by a case-insensitive search for its phrase inside the whole
            // agreement text. For example, a phrase starting at index 20 with length 14 spans 20
            // until 34. If a phrase is absent, indexOf gives -1 and setSpan throws; the catch
            // below logs it, and tvAgreement is never assigned.
            var startIndex: Int = agreement.lowercase().indexOf(agreement1.lowercase())
            var colorSpan = ForegroundColorSpan(R.color.text_high_light_color.color)
            // The clickable span opens the page in an in-app web activity, and updateDrawState
            // drops the underline and sets the link colour; a separate ForegroundColorSpan covers
            // the same range.
            spannableStringBuilder.setSpan(object : ClickableSpan() {

                override fun onClick(widget: View) {
                    val url = "https://policies.studio.example/terms_of_service/eng/app_hub"
                    SingleWebNoFitSystemBarActivity.start(this@LoginActivity, url)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.color = R.color.bg_btn_disable_color.color
                }
            }, startIndex, startIndex + agreement1.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            spannableStringBuilder.setSpan(
                colorSpan,
                startIndex,
                startIndex + agreement1.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )

            // Same two spans for the privacy policy phrase, reusing startIndex and colorSpan.
            startIndex = agreement.lowercase().indexOf(agreement2.lowercase())
            colorSpan = ForegroundColorSpan(R.color.text_high_light_color.color)
            spannableStringBuilder.setSpan(object : ClickableSpan() {

                override fun onClick(widget: View) {
                    val url = "https://policies.studio.example/privacy_policy/eng/app_hub"
                    SingleWebNoFitSystemBarActivity.start(this@LoginActivity, url)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.color = R.color.bg_btn_disable_color.color
                }
            }, startIndex, startIndex + agreement2.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            spannableStringBuilder.setSpan(
                colorSpan,
                startIndex,
                startIndex + agreement2.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )

            // LinkMovementMethod is what routes taps to the ClickableSpans; the transparent
            // highlight hides the press tint on a tapped link.
            binding.tvAgreement.text = spannableStringBuilder
            binding.tvAgreement.highlightColor = com.syvitia.android.R.color.transparent.color
            binding.tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        } catch (e: Exception) {
            HubLogger.logException(e)
        }
    }

    /**
     * Reached when the view model reports an empty error text.
     */
    fun showLoginSuccessAndFinish() {
        ToastUtils.showShort(R.string.login_success)
        finish()
    }

    /**
     * The transition is applied after super.finish, so every exit path, including success and taps
     * on the root or logo, slides out with stay/bottom_out.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay, R.anim.bottom_out)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The view model gets each result before the base class does.
        viewModel.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        // agreementAccepted holds whether the user has accepted the agreements
        if (v == binding.layoutRoot) {
            finish()
        } else if (v == binding.ivAgreement) {
            // While agreementAccepted is null, tapping the checkbox does nothing.
            val isSelected = viewModel.agreementAccepted.value ?: return
            viewModel.agreementAccepted.value = !isSelected
        } else if (v == binding.layoutSecondary) {
            if (viewModel.agreementAccepted.value != true) {
                ToastUtils.showShort(R.string.please_accept_agreements_first)
                return
            }
            viewModel.loginWithPassport(this)
        } else if (v == binding.layoutAgreementBottom) {
            if (viewModel.agreementAccepted.value != true) {
                ToastUtils.showShort(R.string.please_accept_agreements_first)
                return
            }
            viewModel.startFacebookLogin()
        } else if (v == binding.layoutPrimary) {
            if (viewModel.agreementAccepted.value != true) {
                ToastUtils.showShort(R.string.please_accept_agreements_first)
                return
            }
            // If Play services are not available, an error text is posted. The loading flag and
            // startGoogleLogin below still run afterwards.
            val resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)
            if (resultCode != ConnectionResult.SUCCESS) {
                viewModel.errorMessage.value =
                    R.string.google_service_uninstalled.string
            }
            // Nothing in this activity sets loading back to false; the dialog stays up until the
            // view model does.
            viewModel.loading.value = true
            viewModel.startGoogleLogin()
        } else if (v == binding.ivLogo) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy, on every destroy, including one caused by a configuration
        // change.
        viewModel.releaseGoogleLogin()
    }

    fun showErrorToast(errorTip: String) {
        ToastUtils.showShort(errorTip)
    }

    companion object {

        @JvmStatic
        fun start(activity: Activity) {
            NavigationUtils.startActivity(activity, LoginActivity::class.java)
            // The bottom_in/stay pair mirrors the stay/bottom_out used in finish.
            activity.overridePendingTransition(R.anim.bottom_in, R.anim.stay)
        }
    }
}
