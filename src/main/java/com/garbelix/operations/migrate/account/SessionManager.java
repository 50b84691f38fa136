/*
 * Owns the single current Session in a static field and relays session events through the
 * notification center. On the first call, quickCreate installs a new session. Later calls copy the
 * new values into the existing object, so held references stay current, and then broadcast the id
 * change via ModulesManager. onPreInit subscribes to the service expiry notification and
 * republishes it with the current session attached. onIGXIdChange drops the session when it
 * belonged to the old id.
 */
package com.garbelix.operations.migrate.account;

import android.content.Context;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.account.ssotoken.SSOToken;
import com.garbelix.operations.migrate.notification.Notification;
import com.garbelix.operations.migrate.notification.NotificationCenter;
import com.garbelix.operations.migrate.utils.DeviceUtil;
import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.migrate.utils.modules.Module;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;

public class SessionManager implements Module {
    private static final String TAG = "SessionManager";
    private static SessionManager sInstance;
    /**
     * Static, so it is shared across instances. onDestroy and onIGXIdChange set it to null.
     */
    private static Session currentSession;
    private NotificationCenter.Observer observer = null;

    public static SessionManager sharedInstance() {
        if (sInstance == null) {
            sInstance = new SessionManager();
        }

        return sInstance;
    }

    @Override
    public void onIGXIdChange(String oldID, String newID) {
        // Only clears the session when the id really changed and the session holds the old id.
        // When reached from quickCreate, the session already carries the new id, so it is kept.
        if (currentSession != null &&
                !oldID.equals(newID) &&
                currentSession.getUserId().equals(oldID)) {
            SessionManager.currentSession = null;
            Log.d(TAG, "onIGXIdChange");
        }
    }

    /**
     * Posts a notification but leaves currentSession in place and returns it unchanged, possibly
     * null.
     */
    public Session invalidateCurrentSession() {
        Log.d(TAG, "invalidateCurrentSession");
        ModulesManager.notificationCenter().postNotification(new Notification("session_has_been_invalid"));
        return currentSession;
    }

    @Override
    public void onPreInit(Context context, Configuration configuration) {
        // Any "service_session_has_been_expired" post is forwarded as "session_has_been_expired"
        // carrying the session current at that moment.
        this.observer = new NotificationCenter.Observer() {
            @Override
            public void onNotification(Notification notification) {
                Log.d(TAG, "notifySessionExpired");
                SessionManager.this.notifySessionExpired();
            }
        };
        ModulesManager.notificationCenter().addObserver("service_session_has_been_expired", this.observer);
    }

    @Deprecated
    public Session quickCreate(String loginType, String IGXId, String accesskey, boolean hasbind, String timeToVerify, String thirdPlatformAccessKey, String thirdPlatformId) {
        return this.quickCreate(loginType, IGXId, accesskey, hasbind, timeToVerify, thirdPlatformAccessKey, thirdPlatformId, null);
    }

    public Session quickCreate(String loginType, String IGXId, String accesskey, boolean hasbind, String timeToVerify, String thirdPlatformAccessKey, String thirdPlatformId, SSOToken ssoToken) {
        Session session = new Session();
        session.setUserId(IGXId);
        session.setHasBind(hasbind);
        session.setThirdPlatformAccessKey(thirdPlatformAccessKey);
        session.setThirdPlatformId(thirdPlatformId);
        session.setAccesskey(accesskey);
        // timeToVerify must be non-null, because equals is called on it. A non-empty timestamp is
        // converted with DeviceUtil.timestampToUTC before storage, and "" stays "" meaning no
        // expiry.
        if (!timeToVerify.equals("")) {
            timeToVerify = DeviceUtil.timestampToUTC(timeToVerify);
        }
        session.setTimeToVerify(timeToVerify);
        session.setSsoToken(ssoToken);
        Log.d(TAG, "quickCreate => loginType: " + loginType + "|IGXId: " + IGXId + "|accesskey: <hidden>" + "|hasBind: " + hasbind + "|timeToVerify(UTC):" + timeToVerify + "|thirdPlatformAccessKey:<hidden>" + "|thirdPlatformId:" + session.getThirdPlatformId());
        if (SessionManager.currentSession == null) {
            Log.w("SessionManager", "quickCreate currentSession is null!!");
            SessionManager.currentSession = session;
        } else {
            // The old id is read before the overwrite so the broadcast can report it.
            String oldIGXId = SessionManager.currentSession.getUserId();
            Log.d("SessionManager", "quickCreate update currentSession data");
            SessionManager.currentSession.setUserId(session.getUserId());
            SessionManager.currentSession.setAccesskey(session.getAccesskey());
            SessionManager.currentSession.setTimeToVerify(session.getTimeToVerify());
            SessionManager.currentSession.setHasBind(session.isHasBind());
            SessionManager.currentSession.setThirdPlatformId(session.getThirdPlatformId());
            SessionManager.currentSession.setThirdPlatformAccessKey(session.getThirdPlatformAccessKey());
            SessionManager.currentSession.setExtra(session.getExtra());
            SessionManager.currentSession.setSsoToken(session.getSsoToken());

            // Broadcast even when both ids are equal. The receiver in this class ignores equal
            // ids.
            ModulesManager.onIGXIdChange(oldIGXId, IGXId);
        }
        return SessionManager.currentSession;
    }

    private void notifySessionExpired() {
        ModulesManager.notificationCenter().postNotification(new Notification("session_has_been_expired", SessionManager.currentSession));
    }

    public Session currentSession() {
        return SessionManager.currentSession;
    }

    @Override
    public void onAsyncInit() {
        // Only logs. No session data is restored here.
        Log.d("SessionManager", "从缓存中恢复 Session 数据");
    }

    @Override
    public void onDestroy() {
        // Clears only the session. The observer registered in onPreInit is not removed.
        currentSession = null;
    }

    @Override
    public void onGameIdChange(String s, String s1) {
    }

    @Override
    public void onInitFinish() {
    }

    @Override
    public void onSessionIdChange(String s, String s1) {
    }
}
