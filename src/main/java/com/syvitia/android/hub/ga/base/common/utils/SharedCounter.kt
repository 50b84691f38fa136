/*
 * Keeps one lazily created SharedCounter holding a mutable count. getInstance synchronizes on the
 * companion, but getOrCreate itself is unsynchronized.
 */
package com.syvitia.android.hub.ga.base.common.utils

/**
 * lazily created singleton holding a shared count
 */
class SharedCounter {
    companion object COMPANION {
        private var instance: SharedCounter? = null
        fun getOrCreate(): SharedCounter? {
            if (instance == null) {
                instance = SharedCounter()
            }
            return instance
        }
        @Synchronized fun getInstance(): SharedCounter {
            return getOrCreate()!!
        }
    }
    var count:Int = 0

}
