package com.syvitia.android.hub.ga.base.common.utils

/**
 * lazily created singleton holding a shared count
 */
class AppContextHolder {
    companion object COMPANION {
        private var instance: AppContextHolder? = null
        /**
         * Not synchronized itself, so calling it directly from two threads can create two
         * instances; getInstance locks on the companion before calling it.
         */
        fun getOrCreate(): AppContextHolder? {
            if (instance == null) {
                instance = AppContextHolder()
            }
            return instance
        }
        @Synchronized fun getInstance(): AppContextHolder {
            // The non-null assertion holds because getOrCreate has just assigned instance if it
            // was null.
            return getOrCreate()!!
        }
    }
    var count:Int = 0

}
