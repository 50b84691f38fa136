package com.garbelix.operations.utils

import android.app.Dialog
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * Full-screen windows don't shrink for the soft keyboard (Android issue 5497): the content's
 * height is set to the visible height whenever that changes, so inputs stay above the keyboard.
 */
class AndroidBug5497Workaround private constructor(private val content: View) {
    private var usableHeightPrevious = 0

    init {
        // Runs on every layout pass of the tree, so the work below must stay cheap.
        content.viewTreeObserver.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
    }

    private fun possiblyResizeChildOfContent() {
        val rect = Rect()
        content.getWindowVisibleDisplayFrame(rect)
        // The bottom edge, not the height, is used: it measures from the screen top to the
        // keyboard's top.
        val usableHeightNow = rect.bottom
        // Acts only on a change and on a positive height, so the layout this triggers doesn't
        // repeat the work and an unmeasured frame of 0 is skipped.
        if (usableHeightNow != usableHeightPrevious && usableHeightNow > 0) {
            // Without layout params the height is left alone but still remembered.
            content.layoutParams?.let {
                it.height = usableHeightNow
                content.requestLayout()
            }
            usableHeightPrevious = usableHeightNow
        }
    }

    companion object {
        @JvmStatic
        fun assistDialog(dialog: Dialog) {
            // Returns quietly when the dialog has no window or no content child yet.
            val frame = dialog.window?.decorView?.findViewById<FrameLayout>(android.R.id.content) ?: return
            val child = frame.getChildAt(0) ?: return
            // The instance is not kept; the layout listener holds on to it.
            AndroidBug5497Workaround(child)
        }
    }
}
