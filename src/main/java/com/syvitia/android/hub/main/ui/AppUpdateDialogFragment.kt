/*
 * Shows an update prompt built from an AppUpdateResult. The version name and change log are
 * written into the inflated binding. A click either opens the result's url in a viewing activity,
 * or saves the current time as an ignore time and closes the dialog. setupViews depends on
 * inflateContentView having set binding first, because every view access is null-safe and does
 * nothing while binding is null.
 */
package com.syvitia.android.hub.main.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewTreeObserver
import com.blankj.utilcode.util.ScreenUtils
import com.syvitia.android.hub.R
import com.syvitia.android.hub.base.BaseDialogFragment
import com.syvitia.android.hub.bean.AppUpdateResult
import com.syvitia.android.hub.databinding.FragmentAppUpdateBinding
import app.storage.HubLogger
import app.storage.prefs.AppConfigStore
import app.utils.string
import app.utils.setGone
import app.utils.setVisible

class AppUpdateDialogFragment(val updateResult: AppUpdateResult? = null) : BaseDialogFragment(), View.OnClickListener {

    private var binding: FragmentAppUpdateBinding? = null

    override fun setupViews() {
        binding?.ignoreText?.setOnClickListener(this)
        binding?.openMarketText?.setOnClickListener(this)

        setVersionText(updateResult?.getLatestUpdateVersionName().toString())

        setChangeLog(updateResult?.getLatestChangeLog().toString())

        // Once laid out, caps the change log area at a third of the reported height
        binding?.root?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val tipHeight = binding?.tipText?.measuredHeight ?: 0
                val maxHeight = ScreenUtils.getScreenHeight() / 3
                // With a 2400 px screen height, maxHeight is 800, so a 1000 px change log shrinks
                // the scroll view to 800, while a 600 px one leaves it unchanged.
                if (maxHeight < tipHeight) {
                    val layoutParams = binding?.tipScrollView?.layoutParams
                    layoutParams?.height = maxHeight
                    binding?.tipScrollView?.layoutParams = layoutParams
                }
                // Removing the listener after its first pass makes the cap a one-time measurement,
                // so later layout changes do not resize the scroll view.
                binding?.root?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        })

        // When the update is neither forced nor has a non-empty updateVersion, cancelability and
        // the ignore row keep whatever state they already had.
        if (updateResult?.isNeedForceUpdate() == true) {
            isCancelable = false
            binding?.ignoreLayout?.let { it.setGone() }
        } else if (!updateResult?.updateVersion.isNullOrEmpty()) {
            isCancelable = true
            binding?.ignoreLayout?.let { it.setVisible() }
        }
    }

    override fun inflateContentView(): View? {
        binding = FragmentAppUpdateBinding.inflate(layoutInflater)
        return binding?.root
    }

    fun openUrl(address: String) {
        try {
            val uri: Uri = Uri.parse(address)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        } catch (e: Exception) {
            HubLogger.logThrowable(e)
        }
    }

    @SuppressLint("SetTextI18n")
    fun setVersionText(version: String) {
        binding?.newVersionText?.let {
            // The new_version resource acts as a format string, with the version as its only
            // argument.
            val text = String.format(R.string.new_version.string, version)
            it.text = text
        }
    }

    override fun onClick(v: View?) {
        if (v == binding?.openMarketText) {
            openUrl(updateResult?.url.toString())
        } else if (v == binding?.ignoreText) {
            // The ignore time is stored in milliseconds since the epoch, and it is saved before
            // the dialog closes.
            AppConfigStore.getInstance()
                .saveAppUpdateIgnoreTime(System.currentTimeMillis())
            dismiss()
        }
    }

    fun setChangeLog(tip: String) {
        binding?.tipText?.let {
            it.text = tip
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
