package app.storage

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * Keeps a web screen's content above the soft keyboard: when the visible part of the window
 * changes height, the content view is resized to it, and restored when the keyboard goes.
 */
object SoftInputAdjuster {

    @JvmStatic
    fun assistActivity(activity: Activity) {
        val content = activity.findViewById<FrameLayout>(android.R.id.content) ?: return
        val child: View = content.getChildAt(0) ?: return
        // Captured by the listener, so each assistActivity call keeps its own previous height.
        var usableHeightPrevious = 0
        child.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            child.getWindowVisibleDisplayFrame(r)
            val usableHeightNow = r.bottom - r.top
            // Acts only on a change, so the layout pass it requests does not resize again for the
            // same height.
            if (usableHeightNow != usableHeightPrevious && usableHeightNow > 0) {
                val fullHeight = child.rootView.height
                val keyboardHeight = fullHeight - usableHeightNow
                val params = child.layoutParams
                // Root 2000 px, visible 1200: keyboard 800 > 500, height 1200. Visible 1900:
                // keyboard 100, back to MATCH_PARENT.
                params.height = if (keyboardHeight > fullHeight / 4) {
                    fullHeight - keyboardHeight
                } else {
                    FrameLayout.LayoutParams.MATCH_PARENT
                }
                child.requestLayout()
                usableHeightPrevious = usableHeightNow
            }
        }
    }
}
