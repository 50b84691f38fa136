package app.session

import android.app.Activity
import app.storage.HubLogger
import java.lang.ref.WeakReference

/**
 * Remembers the activity from which the DEV environment was switched on, until the app restarts.
 */
object DevEnvActivityTracker {
    /**
     * Held weakly so the activity can still be collected. Once it is, isRegistered returns false.
     */
    private var registered: WeakReference<Activity>? = null

    @JvmStatic
    fun register(activity: Activity?) {
        registered = activity?.let { WeakReference(it) }
        HubLogger.logVerbose("DEV environment switched on from %s", activity)
    }

    /**
     * Compares by identity. A null activity never matches.
     */
    @JvmStatic
    fun isRegistered(activity: Activity?): Boolean = activity != null && registered?.get() === activity
}
