/*
 * Works out the app's cache directory paths once, when the companion is first loaded, and creates
 * them on disk through ensureDir. The HTTP cache sits under the internal cache dir and is made
 * during init. initDirs makes the others, all under the external cache dir or its internal
 * fallback.
 */
package com.syvitia.android.hub.ga.base.common.utils

import android.os.Environment
import android.text.TextUtils

import com.blankj.utilcode.util.Utils
import logger.AppLogger

import java.io.File
import java.io.IOException

class CacheDirHolder {

    companion object DirManager {

        var externalCachePath: String = Utils.getApp().externalCacheDir?.absolutePath ?: Utils.getApp().cacheDir.absolutePath
        var internalCachePath: String = Utils.getApp()?.cacheDir?.absolutePath ?: ""

        /**
         * These are built from the string values at load time, so reassigning externalCachePath
         * later leaves them unchanged. For example, "/x/cache" gives imagesDir
         * "/x/cache/com.syvitia.android.hub.ga/images".
         */
        var appDir = externalCachePath + File.separator + "com.syvitia.android.hub.ga"
        var imagesDir = appDir + File.separator + "images"
        var logDir = appDir + File.separator + "igg_log"
        var apkDir = appDir + File.separator + "apks"
        var shareCacheDir = appDir + File.separator + "share_cache"
        /**
         * Stays empty when no internal cache path is known.
         */
        var httpCacheDir = ""

        init {
            // Initialize the HTTP cache directory
            if (!TextUtils.isEmpty(internalCachePath)) {
                httpCacheDir = internalCachePath + File.separator + "http_cache"
                try {
                    ensureDir(httpCacheDir)
                } catch (e: IOException) {
                    AppLogger.logThrowable(e)
                }
            }
        }

        @Throws(IOException::class)
        fun ensureDir(dir: String): File {
            val file = File(dir)
            if (file.exists() && file.isDirectory) {
                return file
            }

            mkdirsOrThrow(file)
            return file
        }

        @kotlin.Throws(IOException::class)
        fun mkdirsOrThrow(f: File) {
            if (f.exists() && !f.isDirectory) {
                throw IOException("the dir:" + f.absolutePath + " to create is an existing file")
            }
            if (!f.exists()) {
                if (!f.mkdirs()) {
                    // mkdirs can report false when the directory appeared in the meantime, so a
                    // directory that exists by now still counts as success.
                    if (f.isDirectory) {
                        return
                    }
                    throw IOException("cannot create dir:" + f.absolutePath)
                }
            }
        }

        fun initDirs(): Boolean {
            // A failing ensureDir stops the remaining calls and yields false. Unmounted external
            // storage yields false without touching the disk.
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                try {
                    ensureDir(appDir)
                    ensureDir(imagesDir)
                    ensureDir(apkDir)
                    ensureDir(shareCacheDir)
                    return true
                } catch (e: IOException) {
                    AppLogger.logInfo("app init error. create dir error")
                    return false
                }

            } else {
                AppLogger.logInfo("app init error. without sdcard")
                return false
            }
        }
    }
}
