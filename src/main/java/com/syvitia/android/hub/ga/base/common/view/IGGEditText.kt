/*
 * Provides an EditText that tells an optional listener when the back key is released before the
 * input method handles it. The event is not consumed, so the input method still receives the key
 * and can act on it.
 */
package com.syvitia.android.hub.ga.base.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.EditText
import app.storage.HubLogger

class IGGEditText : EditText {
    constructor(context: Context) : super(context)
    /**
     * Delegates with the platform's default edit-text style attribute.
     */
    constructor(context: Context?, attrs: AttributeSet) : this(context, attrs, android.R.attr.editTextStyle)
    constructor(context: Context?, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var softInputHideListener: OnSoftInputHideSelfListener? = null

    interface OnSoftInputHideSelfListener{
        fun onSoftInputHide()
    }

    fun setOnSoftInputHideSelfListener(onSoftInputHideSelfListener: OnSoftInputHideSelfListener?) {
        softInputHideListener = onSoftInputHideSelfListener
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        HubLogger.logVerbose("onKeyPreIme:$keyCode")
        // Only the ACTION_UP of BACK triggers the listener; the down event and other keys fall
        // through unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null &&
            event.action == KeyEvent.ACTION_UP
        ) {
            super.onKeyPreIme(keyCode, event)
            softInputHideListener?.onSoftInputHide()
            // The super result is discarded and false is returned, leaving the key for the input
            // method.
            return false
        }
        return super.onKeyPreIme(keyCode, event)
    }
}
