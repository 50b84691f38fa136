/*
 * Attaches at most one global layout listener per instance to the window's decor view. On each
 * layout pass it compares the visible frame height with the root view's height. It calls the
 * KeyboardListener only when the shown or hidden state flips. Adding a listener first removes the
 * previous one, and a null activity or window makes both calls do nothing.
 */
package com.garbelix.operations.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches an activity's content for the soft keyboard: when the visible height drops by more
 * than a fifth of the screen the keyboard counts as shown.
 */
class KeyboardUtils(private val activity: Activity?) {

    interface KeyboardListener {
        fun onKeyboardVisible(visible: Boolean, rootViewVisibleHeight: Int)
    }

    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Starts false, so nothing is reported until the keyboard is first seen as shown.
     */
    private var visible = false

    fun addOnSoftKeyBoardVisibleListener(listener: KeyboardListener) {
        val root: View = activity?.window?.decorView ?: return
        removeOnSoftKeyBoardVisibleListener()
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            root.getWindowVisibleDisplayFrame(rect)
            val visibleHeight = rect.height()
            val total = root.rootView.height
            // With a total height of 2400, a visible height of 1500 hides 900 > 480, so the
            // keyboard counts as shown; at 2200, 200 ≤ 480 counts as hidden. A total of 0 during
            // early layout never counts as shown.
            val shown = total > 0 && total - visibleHeight > total / 5
            if (shown != visible) {
                visible = shown
                listener.onKeyboardVisible(shown, visibleHeight)
            }
        }
        root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun removeOnSoftKeyBoardVisibleListener() {
        val root: View = activity?.window?.decorView ?: return
        // visible isn't reset here, so adding a listener again keeps the last known state and
        // reports only the next change.
        layoutListener?.let { root.viewTreeObserver.removeOnGlobalLayoutListener(it) }
        layoutListener = null
    }
}
