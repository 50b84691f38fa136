/*
 * Caches strings on disk with DiskLruCache under CacheDirHolder.httpCacheDir, through one lazily
 * created instance held by the companion. The constructor opens the cache only when the directory
 * has more than 100 MB usable. If it does not, available stays false, put does nothing and get
 * returns an empty string. Both put and get pass keys through CacheKeyUtils.toCacheKey, and each
 * entry holds a single value at index 0.
 */
package com.syvitia.android.hub.ga.base.common.utils

import com.jakewharton.disklrucache.DiskLruCache
import logger.AppLogger
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream

class DiskCacheManager {

    companion object DiskCacheFactory {

        private var mInstance: DiskCacheManager? = null
        private val instance: DiskCacheManager?
            get() = mInstance

        private fun setInstance(manager: DiskCacheManager) {
            mInstance = manager
        }

        /**
         * Joins the base key and each extra with underscores: buildKey("feed", "1", "en") gives
         * "feed_1_en", and with no extras defKey comes back unchanged.
         */
        fun buildKey(defKey: String, vararg extras: String): String {
            var key = defKey
            for (i in extras.indices) {
                key += "_" + extras[i]
            }
            return key
        }

        /**
         * Creates the instance on the first call and returns that same instance on every later
         * call.
         */
        fun getOrCreate(): DiskCacheManager? {
            if (instance == null) setInstance(DiskCacheManager())
            return instance
        }

        @Synchronized
        fun requireInstance(): DiskCacheManager {
            return getOrCreate()!!
        }
    }

    private val appVersion = 1
    private val valueIndex = 0
    private lateinit var diskLruCache: DiskLruCache
    /**
     * Guards every use of the lateinit diskLruCache, which stays unassigned when space is short or
     * open throws.
     */
    private var available = false
    private val maxSize = 1024 * 1024 * 100L // 100MB
    init {
        val directory = File(CacheDirHolder.httpCacheDir) // 获取缓存目录
        // 检查存储空间是否足够
        if (directory.usableSpace > maxSize) {
            try {
                diskLruCache = DiskLruCache.open(directory, appVersion, 1, maxSize)
                available = true
            } catch (e: IOException) {
                // 处理初始化异常
                AppLogger.logThrowable(e)
            }
        }
    }

    // 插入数据到缓存
    @Throws(IOException::class)
    fun put(key: String, value: String?) {
        if (!available) return
        // edit returns null while the entry is already being edited; every step below is then
        // skipped and nothing is written.
        val editor: DiskLruCache.Editor? = diskLruCache.edit(CacheKeyUtils.toCacheKey(key))
        var outputStream: OutputStream? = null
        try {
            outputStream = editor?.newOutputStream(valueIndex)
            outputStream?.write(value?.toByteArray() ?: ByteArray(0))
            outputStream?.flush()
            // The commit publishes the new value, and the flush then writes the cache journal to
            // disk.
            editor?.commit()
            diskLruCache.flush()
        } catch (e: IOException) {
            AppLogger.logThrowable(e)
        } finally {
            outputStream?.close()
        }
    }
    // 从缓存中获取数据
    @Throws(IOException::class)
    operator fun get(key: String): String? {
        if (!available) return ""
        var inputStream: FileInputStream? = null
        var bos: ByteArrayOutputStream? = null
        try {
            val snapshot: DiskLruCache.Snapshot? = diskLruCache.get(CacheKeyUtils.toCacheKey(key))
            if (snapshot != null) {
                // 这里索引传0，是因为在构建 DiskLruCache 的时候 valueCount 属性传的是1
                inputStream = snapshot.getInputStream(valueIndex) as? FileInputStream
                bos = ByteArrayOutputStream()
                val buffer = ByteArray(1024)
                var length = inputStream?.read(buffer) ?: -1
                while (length != -1) {
                    bos.write(buffer, 0, length)
                    length = inputStream?.read(buffer) ?: -1
                }
                val bytes = bos.toByteArray()
                return String(bytes, Charsets.UTF_8)
            }
        } catch (e: IOException) {
            AppLogger.logThrowable(e)
        } finally {
            inputStream?.close()
            bos?.close()
        }
        // Reached on a cache miss or after a logged read error.
        return null
    }
}
