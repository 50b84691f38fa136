/*
 * Splits a GPCSession across two stores. Login type, user id, verify time, bind flag and
 * third-party platform id go under plain preference keys, while the session's data struct passes
 * through EncryptedStorageUtil. restoreCacheAsCurrent rebuilds a session from the plain fields
 * first and applies the decrypted struct last. The last refresh timestamp is kept separately and
 * reads 0 until it is saved.
 */
package com.garbelix.sdk.account.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.account.GPCSession;

/**
 * Stores the current session: the plain fields in preferences, the secret ones through
 * EncryptedStorageUtil.
 */
public class SessionStorage {
    private static final String PREFS = "gpc_session";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_TIME_TO_VERIFY = "time_to_verify";
    private static final String KEY_HAS_BIND = "has_bind";
    private static final String KEY_THIRD_PLATFORM_ID = "third_platform_id";
    private static final String KEY_LAST_REFRESH = "last_refresh_session_timestamp";

    private final SharedPreferences preferences;
    private final EncryptedStorageUtil secure;

    public SessionStorage(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        secure = new EncryptedStorageUtil(context);
    }

    /**
     * Never null: with nothing stored the session has login type NONE and is invalid.
     */
    public GPCSession restoreCacheAsCurrent() {
        GPCSession session = new GPCSession();
        GPCSDKConstant.GPCLoginType loginType = GPCSDKConstant.GPCLoginType.NONE;
        try {
            // A stored name that matches no enum constant throws IllegalArgumentException, which
            // is ignored so the type stays NONE.
            loginType = GPCSDKConstant.GPCLoginType.valueOf(preferences.getString(KEY_LOGIN_TYPE, "NONE"));
        } catch (IllegalArgumentException ignored) {
        }
        session.setLoginType(loginType);
        session.setUserId(preferences.getString(KEY_USER_ID, ""));
        session.setTimeToVerify(preferences.getString(KEY_TIME_TO_VERIFY, ""));
        session.setHasBind(preferences.getBoolean(KEY_HAS_BIND, false));
        session.setThirdPlatformId(preferences.getString(KEY_THIRD_PLATFORM_ID, ""));
        // The access key is cleared before the encrypted struct is applied; read returns null when
        // nothing decrypts, and parseDataStruct receives that null as is.
        session.setAccesskey("");
        session.parseDataStruct(secure.read());
        return session;
    }

    public void storeToCache(GPCSession session) {
        preferences.edit()
                .putString(KEY_LOGIN_TYPE, session.getLoginType() == null ? "NONE" : session.getLoginType().name())
                .putString(KEY_USER_ID, session.getUserId())
                .putString(KEY_TIME_TO_VERIFY, session.getTimeToVerify())
                .putBoolean(KEY_HAS_BIND, session.isHasBind())
                .putString(KEY_THIRD_PLATFORM_ID, session.getThirdPlatformId())
                .apply();
        secure.write(session.createDataStruct());
    }

    public long readLastRefreshSessionTimestamp() {
        return preferences.getLong(KEY_LAST_REFRESH, 0L);
    }

    public void saveLastRefreshSessionTimestamp(long timestamp) {
        preferences.edit().putLong(KEY_LAST_REFRESH, timestamp).apply();
    }
}
