/*
 * A frame that inflates the web error layout into itself and passes taps on it to one callback
 * that can be replaced; the host sets that callback, the error code text and whether the close
 * text shows.
 */
package com.syvitia.android.hub.web.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.syvitia.android.hub.R
import com.syvitia.android.hub.databinding.ViewWebviewErrorBinding

/**
 * Shown in place of a page that failed to load: the error code, a retry button and a close button.
 */
class WebErrorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface ErrorCallback {
        fun onRetry()
        fun onClose()
    }

    /**
     * Inflated with attachToParent true, so the layout's views are children of this frame as soon
     * as it is built.
     */
    val binding: ViewWebviewErrorBinding = ViewWebviewErrorBinding.inflate(LayoutInflater.from(context), this, true)
    private var callback: ErrorCallback? = null

    init {
        // The retry text and icon both call onRetry; with no callback set, taps do nothing.
        binding.reloadText.setOnClickListener { callback?.onRetry() }
        binding.reloadIcon.setOnClickListener { callback?.onRetry() }
        binding.closeText.setOnClickListener { callback?.onClose() }
    }

    fun setCallback(callback: ErrorCallback?) {
        this.callback = callback
    }

    fun setErrorMsg(code: String?) {
        // A null code is formatted as empty, so the string resource still gets its argument.
        binding.errorMessageText.text = context.getString(R.string.webview_error_code, code ?: "")
    }

    fun setCloseViewVisible(visibility: Int) {
        binding.closeText.visibility = visibility
    }
}
