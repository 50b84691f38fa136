/*
 * Keeps the process-wide current GPCSession in a static field and persists it through a lazily
 * created SessionStorage. quickCreate builds a session from login results, either adopting it as
 * the current one or overwriting the current one, then stamps the refresh time and stores it.
 * onAsyncInit restores the current session from storage. onPreInit sets up storage and an
 * observer, so that a service expiry notification back-dates the session and broadcasts
 * "session_has_been_expired". invalidateCurrentSession back-dates in the same way but posts
 * "session_has_been_invalid", and onDestroy or a matching user-id change drops the in-memory
 * session.
 */
package com.garbelix.sdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.operations.migrate.account.ssotoken.SSOToken;
import com.garbelix.sdk.account.utils.SessionStorage;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.notification.GPCNotificationCenter;
import com.garbelix.sdk.utils.modules.Module;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.DeviceUtil;
import com.garbelix.util.LogUtils;

import java.util.Date;

public class GPCSessionManager implements Module {

    private static final String TAG = "GPCSessionManager";
    private static GPCSessionManager sInstance;
    private SessionStorage sessionStorage;
    /**
     * Static, so every instance and every caller of currentSession() sees the same object; once it
     * exists, quickCreate updates it in place instead of replacing it.
     */
    private static GPCSession currentSession;
    private GPCNotificationCenter.Observer observer = null;

    /**
     * The single instance is created on the first call; its storage comes from onPreInit or,
     * failing that, from sessionStorage() using ModulesManager's context.
     */
    public static GPCSessionManager sharedInstance() {
        if (sInstance == null) {
            sInstance = new GPCSessionManager();
        }
        return sInstance;
    }

    private void notifySessionExpired() {
        setSessionToExpire();
        ModulesManager.notificationCenter().postNotification(new GPCNotification("session_has_been_expired", currentSession));
    }

    private void setSessionToExpire() {
        long t = new Date().getTime();
        // Two days before now: 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms, so a now of 200,000,000
        // gives 27,200,000, a moment already in the past.
        long expireTime = t - 2 * 24 * 60 * 60 * 1000;
        LogUtils.e(TAG, "expireTime:" + expireTime + " " + DeviceUtil.timestampToUTC(expireTime + ""));
        GPCSession session = currentSession;
        // With no current session there is nothing to back-date or store, so callers still post
        // their notification with a null session.
        if (session == null) {
            return;
        }
        LogUtils.e(TAG, "session.getTimeToVerify(): " + session.getTimeToVerify());
        if (!TextUtils.isEmpty(expireTime + "")) {
            session.setTimeToVerify(DeviceUtil.timestampToUTC(expireTime + ""));
            sharedInstance().storeCurrentSession();
        }
    }

    /**
     * 先從記憶體中取得 Session 假如有的話
     * 沒有的話就把 Session 從緩存中捉出來
     * 當作 current session.
     */
    public GPCSession restoreAsCurrent() {
        LogUtils.i(TAG, "restoreAsCurrent");

        // The in-memory session wins, and storage is read only when none is held, for example
        // after startup or after onDestroy or onUserIdChange cleared it.
        if (currentSession == null) {
            currentSession = sessionStorage().restoreCacheAsCurrent();
            currentSession.dumpToLogCat();
        }

        return currentSession;
    }

    synchronized public SessionStorage sessionStorage() {
        if (sessionStorage == null) {
            sessionStorage = new SessionStorage(ModulesManager.getContext());
        }
        return sessionStorage;
    }

    public boolean shouldRefreshSession(Date now) {
        SessionStorage sessionStorage = sessionStorage();
        long lastRefreshTime = sessionStorage.readLastRefreshSessionTimestamp();
        // A refresh is due once a full day has passed since the last saved stamp: with a last
        // stamp of 1,000 and a now of 86,401,000, the difference is 86,400,000 ms, which returns
        // true.
        if (now.getTime() - lastRefreshTime >= 24 * 60 * 60 * 1000) {
            return true;
        }
        return false;
    }

    public synchronized void storeCurrentSession() {
        LogUtils.i(TAG, "storeCurrentSession");
        currentSession.dumpToLogCat();
        storeSession(currentSession);
    }

    /**
     * 快速建立新的 Current Session 副本
     */
    @Deprecated
    public GPCSession quickCreate(GPCSDKConstant.GPCLoginType loginType, String userId, String accesskey, boolean hasBind,
                                  String timeToVerify, String thirdPlatformAccessKey, String thirdPlatformId) {
       return quickCreate(loginType, userId, accesskey, hasBind,
                timeToVerify, thirdPlatformAccessKey, thirdPlatformId, null);
    }

    public GPCSession quickCreate(GPCSDKConstant.GPCLoginType loginType, String userId, String accesskey, boolean hasBind,
                                  String timeToVerify, String thirdPlatformAccessKey, String thirdPlatformId, SSOToken ssoToken) {
        GPCSession resultSession = new GPCSession(ssoToken);

        resultSession.setLoginType(loginType);
        resultSession.setUserId(userId);
        resultSession.setHasBind(hasBind);
        resultSession.setThirdPlatformAccessKey(thirdPlatformAccessKey);
        resultSession.setThirdPlatformId(thirdPlatformId);

        resultSession.setAccesskey(accesskey);
        // A non-empty timeToVerify is passed through DeviceUtil.timestampToUTC before it is
        // stored; "" is stored as is and means no expiry.
        if (!timeToVerify.equals("")) {
            timeToVerify = DeviceUtil.timestampToUTC(timeToVerify);
        }
        resultSession.setTimeToVerify(timeToVerify);

        LogUtils.d(TAG, "quickCreate => loginType: " + loginType.name() + "|" + "IGXId: " + userId + "|"
                + "accesskey: " + (TextUtils.isEmpty(accesskey) ? "" : "***") + "|"
                + "hasBind: " + hasBind + "|" + "timeToVerify(UTC):" + timeToVerify + "|"
                + "thirdPlatformAccessKey:" + (TextUtils.isEmpty(resultSession.getThirdPlatformAccessKey()) ? "" : "***")
                + "|" + "thirdPlatformId:" + resultSession.getThirdPlatformId());

        // A first login adopts resultSession as the current object. Later logins copy its fields
        // into the existing object and report the old and new user ids to ModulesManager.
        if (currentSession == null) {
            LogUtils.w(TAG, "quickCreate currentSession is null!!");
            currentSession = resultSession;
        } else {
            String oldIGXId = currentSession.getUserId();

            LogUtils.d(TAG, "quickCreate update currentSession data");
            currentSession.upateSession(resultSession);

            ModulesManager.onIGXIdChange(oldIGXId, userId);
        }

        // The refresh stamp is saved before persisting, so shouldRefreshSession measures its
        // 24-hour window from this login.
        refreshSessionTimestamp(new Date());

        storeCurrentSession();
        return currentSession;
    }

    synchronized private void storeSession(GPCSession session) {
        sessionStorage().storeToCache(session);
    }

    public GPCSession currentSession() {
        return currentSession;
    }


    public GPCSession invalidateCurrentSession() {
        LogUtils.d(TAG, "invalidateCurrentSession");

        setSessionToExpire();
        ModulesManager.notificationCenter().
                postNotification(new GPCNotification("session_has_been_invalid"));
        return currentSession;
    }

    public void refreshSessionTimestamp(Date now) {
        SessionStorage sessionStorage = sessionStorage();
        sessionStorage.saveLastRefreshSessionTimestamp(now.getTime());
    }

    @Override
    public void onSessionIdChange(String previouseSessionId, String currentSessionId) {
    }

    @Override
    public void onGameIdChange(String previouseGameId, String currentGameId) {
    }

    @Override
    public void onInitFinish() {
    }

    @Override
    public void onDestroy() {
        currentSession = null;
    }

    @Override
    public void onAsyncInit() {
        LogUtils.d(TAG, "从缓存中恢复 Session 数据");
        sharedInstance().restoreAsCurrent();
    }

    @Override
    public void onUserIdChange(String originUserId, String newUserId) {
        // The session is dropped only when the id really changed and the current session belongs
        // to the old id, so restoreAsCurrent reloads from storage on its next call.
        if (currentSession != null && !originUserId.equals(newUserId) && currentSession.getUserId().equals(originUserId)) {
            currentSession = null;
            LogUtils.d(TAG, "onIGXIdChange");
        }
    }

    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {
        sessionStorage = new SessionStorage(context);

        observer = new GPCNotificationCenter.Observer() {
			@Override
			public void onNotification(GPCNotification notification) {
				LogUtils.d(TAG, "notifySessionExpired");
				notifySessionExpired();
			}
		};
        // Each service expiry notice runs notifySessionExpired, which back-dates and stores the
        // session before re-posting it as session_has_been_expired.
        ModulesManager.notificationCenter().addObserver("service_session_has_been_expired", observer);
    }
}
