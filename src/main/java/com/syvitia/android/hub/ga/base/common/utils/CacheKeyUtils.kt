package com.syvitia.android.hub.ga.base.common.utils

/**
 * Disk cache keys: the MD5 of the key in lowercase hex, the form a DiskLruCache key must take.
 */
object CacheKeyUtils {
    /**
     * Equal keys always give equal cache keys, so an entry is found again across runs.
     */
    fun toCacheKey(key: String): String = md5String(key)
}
