/*
 * Extension properties on Int resolve resource ids, and sp or dp values, against the application
 * instance. The string, color and drawable getters swallow exceptions and return an empty string,
 * 0 or null.
 */
package app.utils

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import hub.language.LocaleHelper
import app.storage.HubLogger
import com.google.gson.Gson
import com.syvitia.android.hub.HubApplication

/**
 * @Description: 资源函数
 */

val Int.spToPx: Float
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, this.toFloat(), HubApplication.getAppInstance().resources.displayMetrics
    )

val Int.string: String
    get() {
        var result: String
        try {
            // The locale is read only to be logged, and the string lookup below does not use it.
            val locale = LocaleHelper.getLocale(HubApplication.getHubApplication())
            HubLogger.logVerbose("hub application locale:${Gson().toJson(locale)}")
            result = HubApplication.getAppInstance().resources.getString(this)

        } catch (e: Exception) {
            result = ""
        }
        return result
    }

@get:ColorInt
val Int.color: Int
    get() {
        // On a failed lookup 0 is returned, which as a ColorInt means fully transparent black.
        var result = 0
        try {
            result = ContextCompat.getColor(HubApplication.getAppInstance(), this)
        } catch (e: Exception) {
        }
        return result
    }

val Int.colorStateList: ColorStateList?
    get() = ContextCompat.getColorStateList(HubApplication.getAppInstance(), this)

val Int.drawable: Drawable?
    get() {
        var result: Drawable? = null
        try {
            result = ContextCompat.getDrawable(HubApplication.getAppInstance(), this)
        } catch (e: Exception) {
        }
        return result
    }

/**
 * toInt truncates, so 3 dp at density 1.5 gives 4.5 and returns 4.
 */
val Int.dpToPx: Int get() = (this * HubApplication.getAppInstance().resources.displayMetrics.density).toInt()
