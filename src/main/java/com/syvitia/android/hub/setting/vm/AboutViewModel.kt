package com.syvitia.android.hub.setting.vm

import androidx.lifecycle.MutableLiveData
import app.hub.UserSession
import app.storage.HubLogger
import app.utils.string
import com.garbelix.util.DeviceUtil
import com.syvitia.android.hub.HubApplication
import com.syvitia.android.hub.R
import com.syvitia.android.hub.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class AboutViewModel @Inject constructor() : BaseViewModel() {
    val newVersionText = MutableLiveData("")
    val versionText = MutableLiveData("")
    val changeLog = MutableLiveData("")
    val latestVersion = MutableLiveData(true)
    val showAccountInfo = MutableLiveData(false)
    val debugToolsEnabled = MutableLiveData(false)


    /**
     * Counted only in release builds. The increment comes before the comparison, so the 11th call
     * is the first that can pass.
     */
    var logoClickCount = 0

    var updateUrl: String? = null

    // Outside release builds, or after more than 10 calls with the logcat tag enabled, the debug
    // tools are enabled and the account info is shown.
    fun onLogoClick() {
        if (HubApplication.isReleaseEnvironment()) {
            if (++logoClickCount > 10) {
                if (HubLogger.isLogcatTagEnabled(HubApplication.appInstance)) {
                    debugToolsEnabled.value = true
                }
            }
        } else {
            debugToolsEnabled.value = true
        }
        // debugToolsEnabled is only ever set to true in this class, so once it is set, every later
        // call posts showAccountInfo again.
        if (debugToolsEnabled.value == true) {
            showAccountInfo.postValue(true)
        }
    }

    fun loadVersionInfo() {
        val context = HubApplication.appInstance
        val version = DeviceUtil.getAppVersionName(context)
        versionText.value = String.format(R.string.version.string, version)
        val updateVersionData = UserSession.getInstance().appUpdateResult
        // With no update result, only the version text is filled in. latestVersion keeps its
        // default true and updateUrl stays null.
        if (updateVersionData == null) return

        if (!updateVersionData.isLatestVersion()) {
            latestVersion.value = false
            // updateUrl is assigned only when a newer version exists, so it is null whenever
            // latestVersion is true.
            updateUrl = updateVersionData.url
            newVersionText.value =
                String.format(R.string.new_version.string, updateVersionData.getLatestUpdateVersionName())
            changeLog.value = updateVersionData.getLatestChangeLog()
        } else {
            latestVersion.value = true
        }
    }
}
