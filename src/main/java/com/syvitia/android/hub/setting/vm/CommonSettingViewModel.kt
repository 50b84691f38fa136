package com.syvitia.android.hub.setting.vm

import androidx.lifecycle.MutableLiveData
import app.hub.UserSession
import app.session.SessionManager
import app.storage.HubLogger
import com.syvitia.android.hub.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class CommonSettingViewModel @Inject constructor() : BaseViewModel() {
    val settingEnabled = MutableLiveData(false)
    val logoutDone = MutableLiveData(false)

    fun loadSetting() {
        // Settings are enabled only while a user is logged in.
        settingEnabled.value = UserSession.getInstance().isLoggedIn
    }

    fun logout() {
        try {
            SessionManager.logoutFromSettings()
            // logoutDone is posted only when the logout returns normally. On an exception the error
            // is logged and logoutDone keeps its last value.
            logoutDone.postValue(true)
        } catch (e: Exception) {
            HubLogger.logException(e)
        }
    }

}
