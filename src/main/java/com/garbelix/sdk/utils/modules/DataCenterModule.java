/*
 * Holds a process-wide session id and a per-instance key-value store for SDK data such as the
 * device registration info. A change of session id is passed to ModulesManager.onSessionIdChange.
 * The map is read and written only through get and put, and it is emptied on destroy.
 */
package com.garbelix.sdk.utils.modules;

import android.content.Context;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.bean.GPCDeviceIdInfo;
import com.garbelix.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class DataCenterModule implements Module {

    private static final String TAG = "DataCenterModule";
    private Map<String, Object> dataMap = new HashMap<>();
    /**
     * Static, so unlike dataMap it outlives onDestroy and is shared by all instances.
     */
    public static String sessionId;
    /**
     * set SessionId
     *
     * @param sessionId session id
     */
    public static void setSessionId(String sessionId) {
        if (sessionId == null) {
            LogUtils.w(TAG, "sessionId is null. Please check it.");
            return;
        }
        // Equal ids return early, so only real changes are propagated. The first valid id reports
        // an old id of null.
        if (sessionId.equals(DataCenterModule.sessionId)) {
            // ignore same session id
            LogUtils.d(TAG, "sessionId is same.Ignore.");
            return;
        }

        String oldSessionId = DataCenterModule.sessionId;
        DataCenterModule.sessionId = sessionId;
        // A missing initialisation is only logged; the new id is stored and propagated regardless.
        if (!ModulesManager.isInited()) {
            LogUtils.e(TAG, "SDK not Inited!!");
        }
        ModulesManager.onSessionIdChange(oldSessionId, sessionId);
    }

    public <T> T get(String key) {
        // Returns null for a missing key. The type T is inferred from the caller's assignment, for
        // example GPCDeviceIdInfo in getDeviceRegisterId.
        if (!dataMap.containsKey(key)) {
            return null;
        } else {
            try {
                return (T) dataMap.get(key);
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }
        return null;
    }

    public <T> void put(String key, T data) {
        LogUtils.d(TAG, "put key:" + key + ", data: " + data.toString());
        this.dataMap.put(key, data);
    }


    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {
    }

    @Override
    public void onDestroy() {
        // Clearing and replacing the map drops every stored entry, such as DeviceRegisterId, while
        // the static session id stays.
        dataMap.clear();
        dataMap = new HashMap<>();
    }

    public static String getSessionId() {
        return sessionId;
    }

    @Override
    public void onUserIdChange(String oldUserId, String newUserId) {
    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {
    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {
    }

    @Override
    public void onInitFinish() {
    }

    @Override
    public void onAsyncInit() {
    }

    //----------------------------------------------  Getter Setter ----------------------------------------------------

    public GPCDeviceIdInfo getDeviceRegisterId() {
        return get("DeviceRegisterId");
    }

    public void setDeviceRegisterId(GPCDeviceIdInfo deviceGuestId) {
        put("DeviceRegisterId", deviceGuestId);
    }

    /**
     * Yields an empty string, never null, when no registration info is stored or when it converts
     * to no guest id.
     */
    public String getGuestDeviceId() {
        GPCDeviceIdInfo deviceRegId = get("DeviceRegisterId");
        if (deviceRegId == null) {
            return "";
        }
        String deviceGuestId = deviceRegId.toGuestDeviceId();
        if (deviceGuestId == null) {
            return "";
        }
        return deviceGuestId;
    }
}
