package com.garbelix.operations.utils

import android.os.Handler
import android.os.Looper

/**
 * Named events between the SDK's panels: listeners register for a name and get each event posted
 * under it, on the main thread, in the order they registered.
 */
class EventHub {

    interface OnEventListener {
        /** Returns whether the listener handled the event. */
        fun onReceive(eventName: String, data: String?): Boolean
    }

    companion object {
        private val listeners = HashMap<String, MutableList<OnEventListener>>()
        private val main = Handler(Looper.getMainLooper())

        @JvmStatic
        @Synchronized
        fun register(eventName: String, listener: OnEventListener) {
            // Registering the same listener twice under one name keeps a single entry.
            val list = listeners.getOrPut(eventName) { ArrayList() }
            if (!list.contains(listener)) {
                list.add(listener)
            }
        }

        @JvmStatic
        @Synchronized
        fun unRegister(eventName: String, listener: OnEventListener) {
            listeners[eventName]?.remove(listener)
        }

        @JvmStatic
        fun postEvent(eventName: String, data: String?) {
            // The list is copied under the lock, so listeners may register or unregister while an
            // event is being delivered.
            val targets = synchronized(this) { listeners[eventName]?.toList() } ?: return
            // Every listener gets the event; the handled flag returned by onReceive is ignored.
            val deliver = Runnable { for (listener in targets) listener.onReceive(eventName, data) }
            // On the main thread the event is delivered at once, before this returns; from other
            // threads it is queued.
            if (Looper.myLooper() == Looper.getMainLooper()) deliver.run() else main.post(deliver)
        }
    }
}
