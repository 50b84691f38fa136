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
    val cleanDone = MutableLiveData(false)

    fun loadSetting() {
        // Settings are enabled only while a user is logged in.
        settingEnabled.value = UserSession.getInstance().isLoggedIn
    }

    fun clearCache() {
        try {
            SessionManager.clearCache()
            // cleanDone is posted only when clearCache returns normally. On an exception the error
            // is logged and cleanDone keeps its last value.
            cleanDone.postValue(true)
        } catch (e: Exception) {
            HubLogger.logException(e)
        }
    }

}
