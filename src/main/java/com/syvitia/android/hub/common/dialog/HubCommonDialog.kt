/*
 * Builds a confirm-style dialog from up to four optional strings: a title, a description and two
 * button labels. createView inflates the binding, then updateViews shows each text only when its
 * string is non-empty and hides the whole button row when both labels are missing. Button clicks
 * go to callbacks that can be replaced and that dismiss the dialog by default.
 */
package com.syvitia.android.hub.common.dialog

import android.view.View
import app.utils.setGone
import app.utils.setVisible
import com.syvitia.android.hub.base.BaseDialogFragment
import com.syvitia.android.hub.databinding.FragmentCommonDialogBinding

class HubCommonDialog(
    val title: String? = null, val desc: String? = null,
    val operationLeft: String? = "", val operationRight: String? = ""
) : BaseDialogFragment() {

    /**
     * Dismisses by default; passing null to setLeftCallback makes a click do nothing, so the
     * dialog stays open.
     */
    private var leftCallback: (() -> Unit)? = { dismiss() }

    private var binding: FragmentCommonDialogBinding? = null
    private var rightCallback: (() -> Unit)? = { dismiss() }

    fun setDialogCancelable(cancelable: Boolean) {
        isCancelable = cancelable
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun createView(): View? {
        binding = FragmentCommonDialogBinding.inflate(layoutInflater)
        return binding?.root
    }

    /**
     * Needs createView to have run first, because while binding is null every safe call is
     * skipped. Example: operationLeft "Cancel" and operationRight "" give a visible left button, a
     * gone right button, a gone divider and a visible button row.
     */
    override fun updateViews() {
        if (title.isNullOrEmpty()) {
            binding?.titleText?.setGone()
        } else {
            binding?.titleText?.setVisible()
            binding?.titleText?.text = title
        }
        if (desc.isNullOrEmpty()) {
            binding?.descText?.setGone()
        } else {
            binding?.descText?.setVisible()
            binding?.descText?.text = desc
        }
        if (operationLeft.isNullOrEmpty()) {
            binding?.leftText?.setGone()
        } else {
            binding?.leftText?.setVisible()
            binding?.leftText?.text = operationLeft
        }
        if (operationRight.isNullOrEmpty()) {
            binding?.rightText?.setGone()
        } else {
            binding?.rightText?.setVisible()
            binding?.rightText?.text = operationRight
        }
        if (operationLeft.isNullOrEmpty() || operationRight.isNullOrEmpty()) {
            binding?.verticalLine?.setGone()
        }

        if (operationLeft.isNullOrEmpty() && operationRight.isNullOrEmpty()) {
            binding?.operationLayout?.setGone()
        } else {
            binding?.operationLayout?.setVisible()
        }

        // The listeners read the callback fields at click time, so a callback set after this still
        // takes effect.
        binding?.leftText?.setOnClickListener { leftCallback?.invoke() }
        binding?.rightText?.setOnClickListener { rightCallback?.invoke() }

    }

    fun setRightCallback(callback: (() -> Unit)? = null) {
        rightCallback = callback
    }

    fun setLeftCallback(callback: (() -> Unit)? = null) {
        leftCallback = callback
    }
}
