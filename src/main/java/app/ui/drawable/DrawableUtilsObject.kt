package app.ui.drawable

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import app.utils.dpToPx
import app.utils.color
import com.syvitia.android.hub.R

/**
 * The backgrounds and link colour of the login and setting screens, built from the state-list
 * helpers beside it; radii are in pixels.
 */
object DrawableUtils {

    /** Passport sign-in button. */
    fun secondaryBackground(radius: Int): Drawable = yellowButtonDrawable(radius.toFloat())

    /** Facebook sign-in button. */
    fun agreementBackground(radius: Int): Drawable = blueButtonDrawable(radius.toFloat())

    /** Google sign-in button. */
    fun primaryBackground(radius: Int): Drawable = whiteStrokeButtonDrawable(radius.toFloat())

    /** A setting row: white, grey while pressed. */
    fun roundedBackground(radius: Int = 8.dpToPx): Drawable = whiteButtonDrawable(radius.toFloat())

    /** A save button that greys out while disabled. */
    fun cornerBackground(radius: Int): Drawable = blackButtonDrawable(radius.toFloat())

    /** The confirm button of a title bar. */
    fun createRoundedBackground(radius: Int): Drawable = yellowButtonDrawable(radius.toFloat())

    /** A list row with rounded corners. */
    fun createCornerDrawable(): Drawable =
        createStateListDrawable(com.syvitia.android.R.color.white, R.color.gray_4_80, radius = 4.dpToPx.toFloat())

    /** Link text: highlighted, dimmer while pressed. */
    fun linkColor(): ColorStateList = ColorStateList(
        arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
        intArrayOf(R.color.blue_1_80.color, R.color.text_high_light_color.color)
    )

}
