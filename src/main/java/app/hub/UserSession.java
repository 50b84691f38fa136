/*
 * Holds the signed-in user's state for the whole process, reached through the static instance.
 * Setters replace null with "" (or UNKNOWN for the login type), so those getters never return
 * null. The update and apply methods also persist their value, while the plain setters change
 * memory only. login and logout change the fields, open or close the per-user store, and post
 * their event.
 */
package app.hub;

import android.text.TextUtils;

import app.storage.prefs.AppConfigStore;
import app.storage.prefs.UserSessionManager;
import events.AppEventBus;

import com.syvitia.android.hub.bean.AppUpdateResult;
import com.syvitia.android.hub.bean.EventBusMessageEvent;
import com.syvitia.android.hub.bean.HubAccountInfo;
import com.syvitia.android.hub.bean.HubLoginType;

/**
 * The signed-in user and the app's session state. The user id, update info and push token persist
 * through AppConfigStore, the token and its expiry through UserSessionManager's per-user store.
 * Logging in and out posts EVENT_USER_LOGIN_EVENT / EVENT_USER_LOGOUT_EVENT on the app's event bus.
 */
public class UserSession {
    public static final String EVENT_USER_LOGIN = "EVENT_USER_LOGIN_EVENT";
    public static final String EVENT_USER_LOGOUT = "EVENT_USER_LOGOUT_EVENT";

    /**
     * Created when the class loads; getInstance and sharedInstance both return this same object.
     */
    public static final UserSession instance = new UserSession();

    private String gameId = "";
    private String userId = "";
    private String accessToken = "";
    private String fcmToken = "";
    private HubLoginType loginType = HubLoginType.UNKNOWN;
    private long tokenExpiresAt;
    private AppUpdateResult appUpdateResult;

    public static UserSession getInstance() {
        return instance;
    }

    public static UserSession sharedInstance() {
        return instance;
    }

    /**
     * Counts as logged in only when both the user id and the token are non-empty.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(accessToken);
    }

    public String getGameId() {
        return gameId;
    }

    public String getCurrentGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId == null ? "" : gameId;
    }

    public void updateGameId(String gameId) {
        setGameId(gameId);
        // Saves the normalized value, so a null argument is stored as "".
        AppConfigStore.getInstance().saveGameId(this.gameId);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId == null ? "" : userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken == null ? "" : accessToken;
    }

    /** The push token, which is also the push topic of this device. */
    public String getFcmToken() {
        return fcmToken;
    }

    public void updateFcmToken(String token) {
        setFcmToken(token);
        AppConfigStore.getInstance().saveFcmToken(token);
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken == null ? "" : fcmToken;
    }

    public HubLoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(HubLoginType loginType) {
        this.loginType = loginType == null ? HubLoginType.UNKNOWN : loginType;
    }

    /** Expiry of the access token, in seconds. */
    public long getTokenExpiresAt() {
        return tokenExpiresAt;
    }

    public void setTokenExpiresAt(long tokenExpiresAt) {
        this.tokenExpiresAt = tokenExpiresAt;
    }

    public AppUpdateResult getAppUpdateResult() {
        return appUpdateResult;
    }

    public void setAppUpdateResult(AppUpdateResult appUpdateResult) {
        this.appUpdateResult = appUpdateResult;
    }

    public void applyAppUpdate(AppUpdateResult result) {
        this.appUpdateResult = result;
        AppConfigStore.getInstance().saveAppUpdateInfo(result);
    }

    /** Takes the account's id, token, login type and expiry, and keeps them in the user's store. */
    public void updateUserInfo(HubAccountInfo info) {
        // A null info leaves every field and store unchanged.
        if (info == null) {
            return;
        }
        setUserId(info.getUserId());
        setAccessToken(info.getAccessToken());
        setLoginType(info.getHubLoginType());
        setTokenExpiresAt(info.getExpiresAt());
        // The user id is saved before the user store is opened. The refresh time is in
        // milliseconds, while the expiry is in seconds.
        AppConfigStore.getInstance().saveUserId(userId);
        UserSessionManager.getInstance().openUserStore();
        UserSessionManager.getInstance().setTokenRefreshTime(System.currentTimeMillis());
    }

    /**
     * With null info, the method returns without posting any event.
     */
    public void login(HubAccountInfo info) {
        if (info == null) {
            return;
        }
        updateUserInfo(info);
        post(EVENT_USER_LOGIN);
    }

    /**
     * Clears only the id, token, login type and expiry; the game id, push token and update info
     * stay. The logout event is posted even when no user was logged in.
     */
    public void logout() {
        setUserId("");
        setAccessToken("");
        setLoginType(HubLoginType.UNKNOWN);
        setTokenExpiresAt(0);
        UserSessionManager.getInstance().close();
        AppConfigStore.getInstance().saveUserId("");
        post(EVENT_USER_LOGOUT);
    }

    /**
     * The posted event carries only its name, with no payload.
     */
    private static void post(String name) {
        EventBusMessageEvent<String> event = new EventBusMessageEvent<>();
        event.setName(name);
        AppEventBus.getInstance().post(event);
    }
}
