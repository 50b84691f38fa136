package app.storage

import android.view.View
import android.view.Window

/**
 * Light or dark status-bar icons of a window.
 */
object StatusBarHelper {
    /** Dark icons, for a light status bar. */
    @JvmStatic
    fun setLightStatusBar(window: Window?) {
        val decor = window?.decorView ?: return
        // Only the light-status-bar bit changes; the other visibility flags are kept. A null
        // window does nothing.
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /** Light icons, for a dark status bar. */
    @JvmStatic
    fun clearLightStatusBar(window: Window?) {
        val decor = window?.decorView ?: return
        decor.systemUiVisibility = decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    /** Mode 1 gives dark icons (light bar); any other mode light icons (dark bar). */
    @JvmStatic
    fun setSystemUiMode(window: Window?, mode: Int) {
        // Any other mode, such as 0 or 2, clears the bit and gives light icons.
        if (mode == 1) setLightStatusBar(window) else clearLightStatusBar(window)
    }
}
