/*
 * Works out the app's storage directory paths once, in the companion's initializer, and keeps them
 * as shared static strings. The paths come from external storage and the app's external cache
 * directory. createDir and ensureDir turn a path into a directory, throwing IOException when a
 * file is in the way or creation fails. initStorage first checks that external storage is mounted,
 * then uses them and reports success as a Boolean.
 */
package app.storage

import android.os.Environment
import android.text.TextUtils
import com.blankj.utilcode.util.HHTHHTHHTt_2
import com.blankj.utilcode.util.Utils
import java.io.File
import java.io.IOException

class StoragePaths {
    companion object {
        /**
         * The external storage directory, see [android.os.Environment.getExternalStorageDirectory]
         */
        lateinit var storageRoot: String

        /**
         * The app's external cache directory, or empty if it is unavailable
         */
        lateinit var cacheDir: String

        /**
         * The root directory for oss
         */
        lateinit var ossDir: String

        /**
         * The cache directory for images
         */
        lateinit var imageDir: String

        lateinit var backupDir: String

        lateinit var pendingDir: String

        /**
         * The directory for log files
         */
        lateinit var logDir: String

        /**
         * The directory for apk packages
         */
        lateinit var apksDir: String

        lateinit var eventDir: String

        /**
         * Every field is first set to empty, so none stays unset when a later step skips it, such
         * as imageDir when there is no cache directory.
         */
        init {
            storageRoot = ""
            cacheDir = ""
            ossDir = ""
            imageDir = ""
            backupDir = ""
            pendingDir = ""
            logDir = ""
            apksDir = ""
            eventDir = ""

            storageRoot = Environment.getExternalStorageDirectory().absolutePath

            ossDir = storageRoot + File.separator + "com.example.android.oss"
            logDir = ossDir + File.separator + "example_log"
            // With no external cache directory, apksDir and cacheDir stay empty.
            apksDir = Utils.getApp().externalCacheDir?.absolutePath?.let { it + File.separator + "apks" } ?: ""
            cacheDir = Utils.getApp().externalCacheDir?.absolutePath ?: ""
            if (!TextUtils.isEmpty(cacheDir)) {
                imageDir = cacheDir + File.separator + "image"
                val temp = imageDir
                try {
                    // A failure here is only logged; initStorage creates the directory again and
                    // reports the outcome.
                    createDir(temp)
                } catch (e: IOException) {
                    HubLogger.logThrowable(e)
                }
            }
            eventDir = HHTHHTHHTt_2.HHTHHHHtHH() + File.separator + "/ExampleOpertaionsEventCollection"
        }


        @Throws(IOException::class)
        fun createDir(dir: String): File {
            val file = File(dir)
            if (file.exists() && file.isDirectory) {
                // already a directory
            } else {
                ensureDir(file)
            }
            return file

        }

        @Throws(IOException::class)
        fun ensureDir(f: File) {
            // A regular file at the path cannot become a directory, so it is reported instead of
            // being replaced.
            if (f.exists() && !f.isDirectory) {
                throw IOException("the dir:" + f.absolutePath + " to create is an existing file")
            }

            // mkdirs can return false when the directory appeared in the meantime, so isDirectory
            // is checked before failing.
            if (!f.exists() && !f.mkdirs() && !f.isDirectory) {
                throw IOException("cannot create dir:" + f.absolutePath)
            }
        }


        fun initStorage(): Boolean {
            // Without mounted external storage, no directory is created and false is returned.
            if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()) {
                HubLogger.logInfo("app init error. without sdcard")
                return false
            }

            try {
                // Any IOException from either directory ends initialization with false, after
                // logging.
                createDir(imageDir)
                createDir(apksDir)
            } catch (e: IOException) {
                HubLogger.logThrowableMessage(e, "app init error. create dir error")
                return false
            }

            return true
        }
    }


}
