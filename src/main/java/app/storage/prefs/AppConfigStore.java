/*
 * Persists app-wide settings under fixed string keys in one preference store and loads part of
 * them back into the UserSession singleton. Save methods write single values as they arrive.
 * restoreUserInfo reads the user ID, the JSON-encoded update result and the FCM token in one pass
 * and hands each to UserSession. The app environment is kept as an int code and mapped back to a
 * HubEnvironment on read. All callers share the one instance from getInstance, and so share its
 * store.
 */
package app.storage.prefs;

import app.hub.UserSession;

import app.prefs.PreferenceStore;
import app.prefs.SharedPreferenceStore;

import app.storage.HubLogger;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvitia.android.hub.bean.AppUpdateResult;
import com.syvitia.android.hub.bean.HubEnvironment;

public class AppConfigStore {
    //App运行环境
    public final static String KEY_APP_ENVIRONMENT_INFO = "C_APP_ENVIRONMENT_INFO";
    public final static String KEY_GAME_ID = "C_GAME_ID";
    public final static String KEY_APP_UPDATE_IGNORE_TIME = "C_APP_UPDATE_IGNORE_TIME";
    public final static String KEY_APP_UPDATE_INFO = "C_APP_UPDATE_INFO";
    public final static String KEY_USER_ID = "C_USER_ID";
    public final static String KEY_FCM_TOKEN_INFO = "C_FCM_TOKEN_INFO";
    /**
     * Every key in this class is read and written through this one store, opened under the name
     * base_info.
     */
    public PreferenceStore preferenceStore = new SharedPreferenceStore("base_info");
    public static AppConfigStore instance;

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static AppConfigStore getInstance() {
        if (instance == null) {
            instance = new AppConfigStore();
        }
        return instance;
    }

    /**
     * 获取APP运行环境，未保存时返回null
     */
    public HubEnvironment getAppEnvironment() {
        int code = preferenceStore.getInt(KEY_APP_ENVIRONMENT_INFO);
        // A stored code of 0 is taken to mean nothing was saved, so null is returned with no
        // lookup; any other code goes through getEnvByCode.
        if (code == 0) {
            return null;
        }
        return HubEnvironment.Companion.getEnvByCode(code);
    }

    /**
     * 保存APP运行环境
     */
    public void saveAppEnvironment(HubEnvironment env) {
        HubLogger.logVerbose("saveAppEnvironmentInfo:%s", env.getCode());
        // This write uses commitInt, while the other save methods here use put calls; env must be
        // non-null because getCode is called on it first for the log line.
        preferenceStore.commitInt(KEY_APP_ENVIRONMENT_INFO, env.getCode());
    }

    /**
     * 从存储中恢复用户ID、版本信息和FCM Token
     */
    public void restoreUserInfo() {

        String userId = preferenceStore.getString(KEY_USER_ID);
        UserSession.getInstance().setUserId(userId);

        String appUpdateInfoJson = preferenceStore.getString(KEY_APP_UPDATE_INFO);
        // Gson returns null for a null or empty JSON string, so with nothing saved UserSession
        // gets a null update result; stored text that is not valid JSON makes fromJson throw, and
        // the FCM token below is then not restored.
        AppUpdateResult update = new Gson().fromJson(appUpdateInfoJson, AppUpdateResult.class);
        UserSession.getInstance().setAppUpdateResult(update);

        String fcmToken = preferenceStore.getString(KEY_FCM_TOKEN_INFO);
        UserSession.getInstance().setFcmToken(fcmToken);
    }

    public void saveAppUpdateIgnoreTime(Long ignoreTime){
        HubLogger.logVerbose("saveAppUpdateIgnoreTime:%s",ignoreTime);
        // ignoreTime is unboxed for putLong, so passing null throws.
        preferenceStore.putLong(KEY_APP_UPDATE_IGNORE_TIME,ignoreTime);
    }


    /**
     *
     * 更新APP版本信息
     */
    public void saveAppUpdateInfo(AppUpdateResult result) {
        // A null result is ignored, leaving any earlier saved JSON in place.
        if (result == null) {
            return;
        }
        // Stored as Gson JSON so that restoreUserInfo can parse it back into an AppUpdateResult.
        String json = new Gson().toJson(result);
        HubLogger.logVerbose("updateAppUpdateInfo:%s", json);
        preferenceStore.putString(KEY_APP_UPDATE_INFO, json);
    }

    /**
     * 更新FirebaseToken
     */
    public void saveFcmToken(String fcmToken) {
        // Null or empty tokens are skipped, so a saved token is not replaced by a blank one.
        if (TextUtils.isEmpty(fcmToken)) {
            return;
        }
        HubLogger.logVerbose("updateFCMTokenInfo:%s", fcmToken);
        preferenceStore.putString(KEY_FCM_TOKEN_INFO, fcmToken);
    }

    /**
     * 更新用户ID
     */
    public void saveUserId(String userId) {
        HubLogger.logVerbose("updateUserId:%s", userId);
        // Written with no empty check, unlike saveFcmToken; restoreUserInfo later puts this value
        // into UserSession.
        preferenceStore.putString(KEY_USER_ID, userId);
    }

    public void saveGameId(String gameId) {
        HubLogger.logVerbose("updateGameId:%s", gameId);
        preferenceStore.putString(KEY_GAME_ID, gameId);
    }

    public Long getAppUpdateIgnoreTime() {
        return preferenceStore.getLong(KEY_APP_UPDATE_IGNORE_TIME);
    }
}
