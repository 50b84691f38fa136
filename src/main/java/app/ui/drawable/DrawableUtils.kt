/*
 * Builds button backgrounds and colors from color resource ids. createGradientDrawable makes one
 * filled shape with an optional 1 dp stroke. createStateListDrawable stacks one such shape per
 * pressed, disabled and default state, and the named helpers fix the color sets. A resource id of
 * -1 leaves that state or the stroke out.
 */
package app.ui.drawable

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import app.utils.dpToPx
import app.utils.color
import app.utils.colorStateList
import com.syvitia.android.hub.R

/**
 * The first matching state set wins, so pressed is checked before disabled. The empty set matches
 * any state and acts as the fallback.
 */
fun buttonColorStateList(): ColorStateList {
    val states = arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(/*other state*/))
    val colors = intArrayOf(R.color.blue_1_80.color, R.color.bg_btn_disable_color.color, R.color.blue_1.color)
    return ColorStateList(states, colors)
}

fun createGradientDrawable(
        shape: Int,
        colorRes: Int = -1,
        strokeColorRes: Int = -1,
        radius: Float = 0f
): GradientDrawable {
    val drawable = GradientDrawable()
    drawable.shape = shape
    drawable.cornerRadius = radius
    drawable.setColor(colorRes.colorStateList)
    if (strokeColorRes != -1) {
        // The stroke is 1 dp wide, converted to pixels.
        drawable.setStroke(1.dpToPx, strokeColorRes.colorStateList)
    }
    return drawable
}

fun createStateListDrawable(
        normalStateColorRes: Int = -1,
        pressStateColorRes: Int = -1,
        disableStateColorRes: Int = -1,
        strokeColorRes: Int = -1,
        radius: Float = 0f
): StateListDrawable {
    // States are added as pressed, then disabled, then default. The empty default set must come
    // last, or it would match first and hide the others.
    val drawable = StateListDrawable()

    if (pressStateColorRes != -1) {
        val drawablePressed = createGradientDrawable(GradientDrawable.RECTANGLE, pressStateColorRes, strokeColorRes, radius)
        drawable.addState(intArrayOf(android.R.attr.state_pressed), drawablePressed)
    }

    if (disableStateColorRes != -1) {
        val drawableDisable = createGradientDrawable(GradientDrawable.RECTANGLE, disableStateColorRes, strokeColorRes, radius)
        drawable.addState(intArrayOf(-android.R.attr.state_enabled), drawableDisable)
    }

    if (normalStateColorRes != -1) {
        val drawableNormal = createGradientDrawable(GradientDrawable.RECTANGLE, normalStateColorRes, strokeColorRes, radius)
        // Example: if only the normal and pressed colors are given, a disabled button shows the
        // normal shape, because the empty set still matches.
        drawable.addState(intArrayOf(/*other state*/), drawableNormal)
    }
    return drawable
}

fun blackButtonDrawable(radius: Float = 0f): StateListDrawable {
    return createStateListDrawable(R.color.black_1, R.color.black_1_80, R.color.bg_btn_disable_color, radius = radius)
}

fun blueButtonDrawable(radius: Float = 0f): StateListDrawable {
    return createStateListDrawable(R.color.blue_1, R.color.blue_1_80, R.color.bg_btn_disable_color, radius = radius)
}

fun whiteButtonDrawable(radius: Float = 0f): StateListDrawable {
    // No disable color is passed here, so a disabled button keeps the white fill.
    return createStateListDrawable(com.syvitia.android.R.color.white, R.color.gray_4_80, radius = radius)
}

fun whiteStrokeButtonDrawable(radius: Float = 0f) : StateListDrawable {
    return createStateListDrawable(com.syvitia.android.R.color.white, R.color.gray_4_80, strokeColorRes = R.color.gray_4, radius = radius);
}

fun yellowButtonDrawable(radius: Float = 0f): StateListDrawable {
    return createStateListDrawable(R.color.yellow_2, R.color.yellow_2_80, R.color.bg_btn_disable_color, radius = radius)
}
