package appcontext

import android.content.Context

/**
 * Holds the application context for code that runs outside any screen (request callbacks, error
 * tips).
 */
object AppContextHolder {
    @Volatile
    private var context: Context? = null

    fun init(context: Context) {
        // Falls back to the given context when it has no application context; a later init
        // replaces it.
        this.context = context.applicationContext ?: context
    }

    @JvmStatic
    fun getContext(): Context? = context
}
