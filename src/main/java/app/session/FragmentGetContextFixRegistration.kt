package app.session

import android.app.Activity
import app.storage.HubLogger
import java.lang.ref.WeakReference

/**
 * Remembers the activity whose fragments were opened while switching to the DEV environment, so the
 * fragment getContext fix applies to it until the app restarts.
 */
object FragmentGetContextFixRegistration {
    private var registered: WeakReference<Activity>? = null

    @JvmStatic
    fun register(activity: Activity?) {
        // Holds just the last activity, weakly, so a destroyed one is not kept alive; null clears
        // it. The check compares identity, and a collected activity reads as unregistered.
        registered = activity?.let { WeakReference(it) }
        HubLogger.logVerbose("fragment getContext fix registered for %s", activity)
    }

    @JvmStatic
    fun isRegistered(activity: Activity?): Boolean = activity != null && registered?.get() === activity
}
