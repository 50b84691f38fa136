/*
 * Builds a device ID that prefers the advertising ID and falls back to a random UUID. Each value
 * is kept in memory, in private shared preferences and in a file under the external storage root.
 * getDeviceId checks its fields first, then calls getAdid, and calls getUuid only if that finds
 * nothing. Both lookups read preferences, then the file, and only then fetch or generate a value,
 * which they write back to both places. File access is skipped when the storage permission is
 * missing or media is not mounted.
 */
package com.syvitia.android.hub.ga.base.common.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Environment
import android.text.TextUtils

import com.google.android.gms.ads.identifier.AdvertisingIdClient

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.UUID

/**
 * Instances come only from getInstance, so the stored context is the one passed on the first call.
 */
class DeviceIdManager private constructor(val context: Context) {
    /**
     * Only getDeviceId fills these fields; calling getAdid or getUuid directly leaves them
     * untouched.
     */
    private var adid: String? = null
    private var uuid: String? = null

    /**
     * 优先返回adid，其次为uuid
     */
    fun getDeviceId(): String? {
        // Once a field is set, later calls return it without touching preferences, storage or Play
        // services.
        if (!TextUtils.isEmpty(adid)) return adid
        if (!TextUtils.isEmpty(uuid)) return uuid
        var adid = getAdid()
        if (!TextUtils.isEmpty(adid)) {
            this.adid = adid
            return adid
        }
        // getUuid always yields a non-empty value, because its last resort is a fresh random UUID.
        val uuid = getUuid()
        if (!TextUtils.isEmpty(uuid)) {
            this.uuid = uuid
            return uuid
        }
        return null
    }

    /**
     * The library call blocks; any exception is logged and turned into null.
     */
    fun fetchAdvertisingInfo(context: Context): AdvertisingIdClient.Info? {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context)
        } catch (t: Exception) {
            AppLogHolder.AppLogger.logThrowable(t)
        }
        return null
    }

    fun getAdid(): String? {
        // Mode 0 equals MODE_PRIVATE, which the writes below use, so reads and writes share one
        // preference file.
        var adid = context.getSharedPreferences(PREF_NAME, 0)?.getString(KEY_ADID, "")
        if (!TextUtils.isEmpty(adid)) return adid
        // A value found in the file is returned without being copied into preferences, so the file
        // is read again on later calls.
        adid = readAdidFromSdcard()
        if (!TextUtils.isEmpty(adid)) return adid

        val advertisingIdInfo = fetchAdvertisingInfo(context)
        // A null info object or a null id leaves adid null, so nothing is saved and null is
        // returned.
        adid = advertisingIdInfo?.id

        if (!TextUtils.isEmpty(adid)) {
            context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE)
                ?.edit()?.putString(KEY_ADID, adid)?.commit()

            adid?.let {
                saveAdidToSdcard(it)
            }
        }
        return adid
    }

    fun getUuid(): String {
        var uuid = context.getSharedPreferences(PREF_NAME, 0)?.getString(KEY_UUID, "")
        if (!TextUtils.isEmpty(uuid)) return uuid!!

        uuid = readUuidFromSdcard()
        if (!TextUtils.isEmpty(uuid)) return uuid

        // This runs only when both preferences and the file are empty; saving to both lets later
        // launches restore the same UUID.
        uuid = UUID.randomUUID().toString()

        context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE)
            ?.edit()?.putString(KEY_UUID, uuid)?.commit()

        saveUuidToSdcard(uuid)

        return uuid
    }

    private fun readAdidFromSdcard(): String {
        if (PermissionUtils.lacksPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return ""
        }

        val state = Environment.getExternalStorageState()
        if (state != Environment.MEDIA_MOUNTED) {
            return ""
        }
        AppLogHolder.AppLogger.logVerbose("sdcard path:" + Environment.getExternalStorageDirectory() + "/")
        val adidFile = getAdidFile()

        if (!adidFile.exists()) {
            return ""
        }
        var adid = ""
        try {
            val inputStream = FileInputStream(adidFile)
            // The buffer is sized from available(), and the bytes become the ID untrimmed; any
            // exception leaves the empty string.
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()
            adid = String(buffer)
            AppLogHolder.AppLogger.logVerbose("restore adid:$adid")
        } catch (e: Exception) {
            AppLogHolder.AppLogger.logThrowableWithTag("restore adid fail:%s", e)
        }
        return adid
    }

    private fun getAdidFile(): File {
        return File(
            Environment.getExternalStorageDirectory().toString() + "/" + AppStoreUtils.getOwnPackageName(
                context
            ) + "/" + FILE_ADID
        )
    }

    private fun saveAdidToSdcard(adid: String) {
        if (TextUtils.isEmpty(adid)) return
        if (PermissionUtils.lacksPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return
        }
        val state = Environment.getExternalStorageState()
        if (state != Environment.MEDIA_MOUNTED) return
        AppLogHolder.AppLogger.logVerbose("sdcard path:" + Environment.getExternalStorageDirectory() + "/")
        val dstDirPath: String =
            Environment.getExternalStorageDirectory().path + "/" + AppStoreUtils.getOwnPackageName(
                context
            )
        val dstDir = File(dstDirPath)
        // mkdir creates only the last path level; if the folder is still missing, writeIdFile's
        // exception is just logged.
        if (!dstDir.exists()) {
            dstDir.mkdir()
        }
        val adidFile = getAdidFile()
        // The file is rewritten only when it is missing or its text differs from the new ID.
        if (!adidFile.exists()) {
            writeIdFile(adidFile, adid)
        } else {
            val oldAdid: String = readAdidFromSdcard()
            if (!TextUtils.equals(oldAdid, adid)) {
                writeIdFile(adidFile, adid)
            }
        }
    }

    private fun saveUuidToSdcard(uuid: String) {
        if (TextUtils.isEmpty(uuid)) return
        if (PermissionUtils.lacksPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return
        }
        val state = Environment.getExternalStorageState()
        if (state != Environment.MEDIA_MOUNTED) return
        AppLogHolder.AppLogger.logVerbose("sdcard path:" + Environment.getExternalStorageDirectory() + "/")
        val dstDirPath: String =
            Environment.getExternalStorageDirectory().path + "/" + AppStoreUtils.getOwnPackageName(
                context
            )
        val dstDir = File(dstDirPath)
        if (!dstDir.exists()) {
            dstDir.mkdir()
        }
        val saveFile = getUuidFile()
        if (!saveFile.exists()) {
            writeIdFile(saveFile, uuid)
        } else {
            val oldAdid: String = readUuidFromSdcard()
            if (!TextUtils.equals(oldAdid, uuid)) {
                writeIdFile(saveFile, uuid)
            }
        }
    }

    private fun getUuidFile(): File {
        return File(
            Environment.getExternalStorageDirectory().toString() + "/"
                    + AppStoreUtils.getOwnPackageName(context) + "/" + FILE_UUID
        )
    }

    /**
     * Replaces the whole file with the ID's UTF-8 bytes; failures are logged, not thrown.
     */
    private fun writeIdFile(file: File, id: String) {
        try {
            val outputStream = FileOutputStream(file)
            outputStream.write(id.toByteArray())
            outputStream.close()
            AppLogHolder.AppLogger.logVerbose("save id success")
        } catch (e: java.lang.Exception) {
            AppLogHolder.AppLogger.logThrowableWithTag("save id failed:%s", e)
        }
    }

    private fun readUuidFromSdcard(): String {
        if (PermissionUtils.lacksPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return ""
        }

        val state = Environment.getExternalStorageState()
        if (state != Environment.MEDIA_MOUNTED) {
            return ""
        }
        AppLogHolder.AppLogger.logVerbose("sdcard path:" + Environment.getExternalStorageDirectory() + "/")
        val uuidFile = getUuidFile()

        if (!uuidFile.exists()) {
            return ""
        }
        var uuid = ""
        try {
            val inputStream = FileInputStream(uuidFile)
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()
            uuid = String(buffer)
            AppLogHolder.AppLogger.logVerbose("restore uuid:$uuid")
        } catch (e: Exception) {
            AppLogHolder.AppLogger.logThrowableWithTag("restore uuid fail:%s", e)
        }
        return uuid
    }

    companion object {
        val PREF_NAME: String = "IDS"
        val KEY_ADID: String = "adid"
        val KEY_UUID: String = "uuid"

        val FILE_UUID = "/gameinfo.properties"
        val FILE_ADID = "/adid.info"

        private var instance: DeviceIdManager? = null

        /**
         * Synchronized, so concurrent first calls create one instance; later contexts are ignored.
         */
        @Synchronized
        fun getInstance(context: Context): DeviceIdManager {
            if (instance == null) {
                instance = DeviceIdManager(context)
            }
            return instance!!
        }
    }
}
