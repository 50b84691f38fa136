/*
 * Holds an update-check result with a normal and a forced target version, each stored as a
 * "versionCode:versionName" string, and compares their codes with each other or with the installed
 * app's versionCode. The latest-name and latest-changelog methods pick the forced side only when
 * its code is strictly larger. The name getters return the part after the colon. Parse failures
 * are logged and fall back to the normal update, an empty string or false. isNeedShowUpdate adds a
 * two-day delay after a stored ignore time on top of isNeedUpdate.
 */
package com.syvitia.android.hub.bean

import com.syvitia.android.hub.HubApplication
import app.storage.HubLogger
import app.storage.prefs.AppConfigStore

/**
 * 版本号格式: "versionCode:versionName"
 */
data class AppUpdateResult(
    var updateVersion: String? = null,
    var forceUpdateVersion: String? = null,
    var updateChangeLog: String? = null,
    var forceUpdateChangeLog: String? = null,
    var url: String? = null
) {

    fun getLatestUpdateVersionName(): String {
        return try {
            // A null version counts as code 0, so a missing forced version never wins; e.g. forced
            // "12:1.2" against normal "11:1.1" gives 12 > 11 and returns "1.2".
            val forceUpdateVersionCode = if (forceUpdateVersion == null) {
                0
            } else {
                forceUpdateVersion?.split(":")?.get(0)?.toInt()
            }
            val updatedVersionCode = if (updateVersion == null) {
                0
            } else {
                updateVersion?.split(":")?.get(0)?.toInt()
            }

            // Equal codes go to the normal update.
            if (forceUpdateVersionCode!! > updatedVersionCode!!) {
                getForceUpdateVersionName()
            } else {
                getUpdateVersionName()
            }

        } catch (e: Exception) {
            // A non-numeric code such as "abc:1.0" makes toInt throw, so the normal update's name
            // is returned instead.
            HubLogger.logThrowable(e)
            getUpdateVersionName()
        }
    }


    fun getUpdateVersionName(): String {
        return if (HubApplication.getAppInstance() != null) {
            try {
                if (updateVersion == null) {
                    ""
                } else {
                    // A string without a colon, such as "12", makes get(1) throw, which is caught
                    // below and yields "".
                    updateVersion?.split(":")?.get(1) ?: ""
                }
            } catch (e: Exception) {
                HubLogger.logThrowable(e)
                ""
            }
        } else {
            ""
        }
    }


    fun getForceUpdateVersionName(): String {
        return if (HubApplication.getAppInstance() != null) {
            try {
                if (forceUpdateVersion == null) {
                    ""
                } else {
                    forceUpdateVersion?.split(":")?.get(1) ?: ""
                }
            } catch (e: Exception) {
                HubLogger.logThrowable(e)
                ""
            }
        } else {
            ""
        }
    }

    fun getLatestChangeLog(): String {
        return try {
            val forceUpdateVersionCode = if (forceUpdateVersion == null) {
                0
            } else {
                forceUpdateVersion?.split(":")?.get(0)?.toInt()
            }
            val updatedVersionCode = if (updateVersion == null) {
                0
            } else {
                updateVersion?.split(":")?.get(0)?.toInt()
            }

            // Same choice as getLatestUpdateVersionName; toString turns a null changelog into the
            // text "null".
            if (forceUpdateVersionCode!! > updatedVersionCode!!) {
                forceUpdateChangeLog
            } else {
                updateChangeLog
            }.toString()

        } catch (e: Exception) {
            HubLogger.logThrowable(e)
            updateChangeLog.toString()
        }
    }

    fun isNeedUpdate(): Boolean {
        if (HubApplication.getAppInstance() != null) {
            try {
                // The installed app's own versionCode, read from the package manager.
                val version =
                    HubApplication.getAppInstance().packageManager
                        .getPackageInfo(HubApplication.getAppInstance().packageName, 0).versionCode
                val updatedVersionCode = if (updateVersion == null) {
                    0
                } else {
                    updateVersion?.split(":")?.get(0)?.toInt()
                }
                // The check is strict: installed 11 against "11:1.1" is not an update.
                if (version < updatedVersionCode!!) {
                    return true
                }
            } catch (e: Exception) {
                HubLogger.logThrowable(e)
                // Any failure, including a malformed code, reads as no update.
                return false
            }
        }
        return false
    }


    /**
     * 是否需要显示更新提示
     * 1 有更新
     * 2 如果忽略过
     */
    fun isNeedShowUpdate(): Boolean {
        return if (isNeedUpdate()) {
            // 24*60*60*1000*2 is 172,800,000 ms, two days; after an ignore at time T the prompt
            // returns only once the clock passes T + 172,800,000.
            if (System.currentTimeMillis() > (AppConfigStore.getInstance()
                    .getAppUpdateIgnoreTime() + 24 * 60 * 60 * 1000 * 2)
            ) {
                true
            } else { //忽略小于2天
                false
            }
        } else { //没有更新
            false
        }
    }


    fun isLatestVersion(): Boolean {
        return if (HubApplication.getAppInstance() != null) {
            // Latest only when neither the normal nor the forced code is above the installed code.
            !isNeedUpdate() && !isNeedForceUpdate()
        } else {
            false
        }
    }

    fun isNeedForceUpdate(): Boolean {
        if (HubApplication.getAppInstance() != null) {
            try {
                val version =
                    HubApplication.getAppInstance().packageManager
                        .getPackageInfo(HubApplication.getAppInstance().packageName, 0).versionCode
                val forceUpdateVersionCode = if (forceUpdateVersion == null) {
                    0
                } else {
                    forceUpdateVersion?.split(":")?.get(0)?.toInt()
                }
                // Only forcedUpdateVersion is compared here; updateVersion plays no part.
                if (version < forceUpdateVersionCode!!) {
                    return true
                }
            } catch (e: Exception) {
                HubLogger.logThrowable(e)
                return false
            }
        }
        return false
    }
}
