/*
 * Shows an unread count as a badge. setUnreadCount hides all three digit texts, then shows the one
 * that fits the count, or hides the whole view when nothing is unread.
 */
package com.syvitia.android.hub.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.syvitia.android.hub.databinding.UnreadMessageRedViewBinding

/**
 * The red unread badge on a bottom tab: hidden at 0, one of three badge widths for one digit, two
 * digits and more (shown as 99+).
 */
class UnreadMessageRedView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val binding: UnreadMessageRedViewBinding =
        UnreadMessageRedViewBinding.inflate(LayoutInflater.from(context), this, true)

    var unreadCount = 0
        private set

    init {
        // Runs the count-0 path, so a new badge starts hidden until a positive count arrives.
        setUnreadCount(0)
    }

    fun setUnreadCount(count: Int) {
        unreadCount = count
        // All three texts are hidden first, so a badge going from 42 to 7 does not keep the
        // two-digit text showing next to the new one.
        binding.messageSumText.visibility = View.GONE
        binding.messageSumDoubleDigitText.visibility = View.GONE
        binding.messageSumThreeDigitText.visibility = View.GONE
        when {
            // Zero and negative counts both hide the badge, but unreadCount still keeps the value
            // as given.
            count <= 0 -> {
                visibility = View.GONE
                return
            }
            // For example, 7 uses the one-digit text, 42 the two-digit text, and any count of 100
            // or more shows "99+".
            count < 10 -> binding.messageSumText.apply { text = count.toString(); visibility = View.VISIBLE }
            count < 100 -> binding.messageSumDoubleDigitText.apply { text = count.toString(); visibility = View.VISIBLE }
            else -> binding.messageSumThreeDigitText.apply { text = "99+"; visibility = View.VISIBLE }
        }
        // Reached only for positive counts.
        visibility = View.VISIBLE
    }
}
