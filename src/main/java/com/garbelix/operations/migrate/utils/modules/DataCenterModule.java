/*
 * Shared data store module. It holds a static session id whose changes are broadcast through
 * ModulesManager, and a per-instance key-value map for objects such as the device register id.
 * setSessionId notifies listeners only for a non-null value that differs from the current one. get
 * and put read and write the map, and onDestroy empties it.
 */
package com.garbelix.operations.migrate.utils.modules;

import android.content.Context;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.sdk.bean.GPCDeviceIdInfo;
import com.garbelix.operations.migrate.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class DataCenterModule implements Module {
    private static final String TAG = "DataCenterModule";
    /**
     * Static, so every instance sees one session id; it is null until the first setSessionId.
     */
    public static String sessionId;
    private Map<String, Object> dataMap = new HashMap<>();


    public static void setSessionId(String sessionId) {
        if (sessionId == null) {
            Log.w(TAG, "sessionId is null. Please check it.");
            return ;
        }
        if (sessionId.equals(DataCenterModule.sessionId)) {
            Log.d(TAG, "sessionId is same.Ignore.");
            return ;
        }
        // The old value is captured before the overwrite so listeners get both. Setting "a" then
        // "b" reports ("a", "b"); the first set reports a null old id; setting "b" again reports
        // nothing.
        String old = DataCenterModule.sessionId;
        DataCenterModule.sessionId = sessionId;
        // A not-yet-initialised ModulesManager is only logged; the change is stored and broadcast
        // anyway.
        if (!ModulesManager.isInited()) {
            Log.e(TAG, "SDK not Inited!!");
        }
        ModulesManager.onSessionIdChange(old, sessionId);
    }

    @Override
    public void onPreInit(Context context, Configuration configuration) {

    }


    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        T data = null;
        if (!dataMap.containsKey(key)) {
            return data;
        }
        try {
            // The cast is unchecked, so a value of the wrong type fails at the caller's
            // assignment, not in this try. A missing key gives null.
            data = (T) dataMap.get(key);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return data;
    }

    public <T> void put(String key, T data) {
        // data must be non-null, since its toString is called for the log line.
        Log.d(TAG, "put key:" + key + ", data: " + data.toString());
        dataMap.put(key, data);
    }

    @Override
    public void onAsyncInit() {

    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onDestroy() {
        // After destroy the module starts with an empty map, so stored device info is gone.
        dataMap.clear();
        dataMap = new HashMap<>();
    }

    public static String getSessionId() {
        return sessionId;
    }

    public GPCDeviceIdInfo getDeviceRegisterId() {
        return get(Key.DEVICE_REGISTER_ID);
    }

    public void setDeviceRegisterId(GPCDeviceIdInfo deviceIdInfo) {
        put(Key.DEVICE_REGISTER_ID, deviceIdInfo);
    }

    /**
     * Returns "" when no device info is stored or it yields no guest id, so callers never see
     * null.
     */
    public String getGuestDeviceId() {
        GPCDeviceIdInfo info = get(Key.DEVICE_REGISTER_ID);
        if (info == null) {
            return "";
        } else {
            String result = info.toGuestDeviceId();
            if (result == null) {
                return "";
            } else {
                return result;
            }
        }
    }

    private static class Key {
        static final String DEVICE_REGISTER_ID = "DeviceRegisterId";
    }

    @Override
    public void onSessionIdChange(String oldId, String newId) {

    }

    @Override
    public void onIGXIdChange(String oldId, String newId) {

    }

    @Override
    public void onGameIdChange(String oldId, String newId) {

    }
}
