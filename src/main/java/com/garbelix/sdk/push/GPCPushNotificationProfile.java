/*
 * Stores push registration data in a LocalStorage store named gpcsdk_push_storage_message. The
 * data is the user id, registration id, game id, app version and registration time. It also stores
 * the custom-handle flag that GPCNotificationMessageCenter.Config reads and writes.
 * storePushNotificationInfos writes all registration fields and stamps the current time. isExpire
 * reports whether more than one day has passed since that stamp.
 */
package com.garbelix.sdk.push;

import android.content.Context;

import com.garbelix.util.LocalStorage;
import com.garbelix.util.LogUtils;

public class GPCPushNotificationProfile {
    private static final String USER_ID_KEY = "user_id";
    private static final String REGISTER_TIMESTAMP = "last_register_timestamp";
    private static final String APP_VERSION = "appVersion";
    private static final String GAMEID = "game_id";
    private static final String REGID = "regId";
    // 保存される場所
    private static final String PUSH_NOTIFICATION_PROFILE_NAME = "gpcsdk_push_storage_message";
    private static final String TAG = "GPCPushNotificationProfile";
    // 1days
    private final static long EXPIRE_TIMESTAMP = 1 * 3600 * 24 * 1000;

    private static final String PUSH_MESSAGE_HANDLE_FLAG = "pushMessageHandleFlag";
    private LocalStorage storage;

    public GPCPushNotificationProfile(Context context) {
        storage = new LocalStorage(context, PUSH_NOTIFICATION_PROFILE_NAME);
    }

    /**
     * The comparison is strict. A stored time of 1000 with a current time of 86,401,000 is exactly
     * one day and gives false; one millisecond later gives true.
     */
    public boolean isExpire() {
        long currentTimeMillis = System.currentTimeMillis();
        LogUtils.i(TAG, "currentTimeMillis - currentRegisterTimestamp() = " + (currentTimeMillis - currentRegisterTimestamp()));
        return (currentTimeMillis - currentRegisterTimestamp()) > EXPIRE_TIMESTAMP;
    }

    public synchronized void setGameId(String gameId) {
        // A null id is stored as an empty string; setRegId and setUserId do the same.
        if (gameId == null) {
            gameId = "";
        }
        storage.writeString(GAMEID, "" + gameId);
        LogUtils.i(TAG, "GameId:" + storage.readString(GAMEID));
    }

    /**
     * The timestamp is written last, so isExpire measures from the moment this call finished.
     */
    public void storePushNotificationInfos(String userId, String regId, String gameId, int appVersion) {
        setUserId(userId);
        setRegId(regId);
        setGameId(gameId);
        setAppVersion(appVersion);
        setRegisterTimestamp(System.currentTimeMillis());
    }

    private long currentRegisterTimestamp() {
        return storage.readLong(REGISTER_TIMESTAMP);
    }

    /**
     * Private, so storePushNotificationInfos is the only place the registration time is set.
     */
    private synchronized void setRegisterTimestamp(long timestamp) {
        storage.writeLong(REGISTER_TIMESTAMP, timestamp);
    }

    public int currentAppVersion() {
        return storage.readInt(APP_VERSION);
    }

    public String currentGameId() {
        return storage.readString(GAMEID);
    }

    public String currentRegId() {
        return storage.readString(REGID);
    }

    public String currentUserId() {
        return storage.readString(USER_ID_KEY);
    }

    /**
     * Uses the same key as GPCPushStorageService, but in a different storage name, so the two
     * flags are independent.
     */
    public boolean isCustomHandleMessage() {
        return storage.readBoolean(PUSH_MESSAGE_HANDLE_FLAG);
    }

    public synchronized void setAppVersion(int appVersion) {
        storage.writeInt(APP_VERSION, appVersion);
    }


    public synchronized void setCustomHandleMessageFlag(boolean flag) {
        storage.writeBoolean(PUSH_MESSAGE_HANDLE_FLAG, flag);
    }

    public synchronized void setRegId(String regId) {
        if (regId == null) {
            regId = "";
        }
        storage.writeString(REGID, regId);
    }

    public synchronized void setUserId(String userId) {
        if (userId == null) {
            userId = "";
        }
        storage.writeString(USER_ID_KEY, userId);
    }

}
