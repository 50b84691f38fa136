/*
 * Shows a loading dialog that cannot be cancelled and is sized to its content, with nothing to
 * update.
 */
package com.syvitia.android.hub.common.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.syvitia.android.hub.base.BaseDialogFragment
import com.syvitia.android.hub.databinding.FragmentLoadingBinding

class HubProgressDialog : BaseDialogFragment() {

    private var binding: FragmentLoadingBinding? = null

    override fun createView(): View? {
        binding = FragmentLoadingBinding.inflate(layoutInflater)
        // Runs on each view creation, so any earlier setDialogCancelable call is overwritten with
        // false.
        setDialogCancelable(false)
        return binding?.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Fits the window to the loading view.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun updateViews() {
    }

    fun setDialogCancelable(cancelable: Boolean) {
        isCancelable = cancelable
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Follows Fragment.isVisible, so it stays false until the fragment is added and its view is
     * attached.
     */
    val isShowing: Boolean
        get() = isVisible

}
