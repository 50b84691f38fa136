/*
 * Works out the device registration id during async init and hands it to the data-center module.
 * With no valid session on a detected emulator, the id is just the UUID from GPCIdsManager. In
 * every other case a stored id is restored, preferring the internal copy, syncing the two copies
 * and rewriting old-format data as JSON. If nothing is stored, a new id is built from the
 * advertising id, then the OAID, then a UUID. onPreInit must run first because it keeps the
 * context that the storage and emulator detector need, and deviceStorage stays null until
 * onAsyncInit creates it.
 */
package com.garbelix.sdk.utils.modules;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.GPCIdsManager;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.bean.GPCDeviceIdInfo;
import com.garbelix.sdk.utils.common.GPCDeviceStorage;
import com.garbelix.util.EmulatorDetector;
import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceIdModule implements Module {

    private static final String TAG = "DeviceIdModule";

    private Context context;
    private GPCDeviceStorage deviceStorage = null;

    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {
        this.context = context;

    }

    @Override
    public void onAsyncInit() {
        // Storage is created here, not in onPreInit, and every detection, restore and reset path
        // below writes through this instance.
        deviceStorage = new GPCDeviceStorage(context);
        GPCDeviceIdInfo deviceIdInfo = detectDeviceRegisterId();
        // deviceIdInfo can be null on the emulator path when no UUID is available, so the log
        // line below only serializes it when present.
        ModulesManager.dataCenterModule().setDeviceRegisterId(deviceIdInfo);
        LogUtils.d(TAG, "SDK.sharedInstance().getDeviceRegisterId():" + (deviceIdInfo == null ? null : deviceIdInfo.toJson()));
    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onDestroy() {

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

    private GPCDeviceIdInfo detectDeviceRegisterId() {
        GPCDeviceIdInfo deviceRegisterId = null;

        // A valid session skips emulator detection entirely and goes straight to the
        // stored-or-generated id.
        if (GPCSessionManager.sharedInstance().currentSession() == null || !GPCSessionManager.sharedInstance().currentSession().isValid()) {
            LogUtils.i(TAG, "session is invalid");

            EmulatorDetector detector = EmulatorDetector.with(context)
                    .addPackageName("com.bluestacks");
            boolean isEmulator = detector.detect();

            // Only logged; the choice of id depends on detect() alone.
            boolean isKapouEmulator = detector.isKapouEmulator();
            LogUtils.i(TAG, "isEmulator:" + isEmulator);
            LogUtils.i(TAG, "isKapouEmulator:" + isKapouEmulator);

            if (isEmulator) {
                LogUtils.i(TAG, "Emulator-uuid as deviceid");

                String uuid = GPCIdsManager.sharedInstance().getUUID();

                // With no UUID on an emulator, nothing is stored and the method returns null.
                if (uuid != null) {
                    deviceRegisterId = new GPCDeviceIdInfo();
                    deviceRegisterId.isEmulator = true;
                    deviceRegisterId.uuid = uuid;
                    deviceStorage.setDeviceUID(deviceRegisterId.toJson());
                    LogUtils.i(TAG,  "Emulator-uuid=" + uuid);
                }
            } else {
                LogUtils.i(TAG, "not a emulator");
                deviceRegisterId = getDeviceId();
            }
        } else {
            LogUtils.i(TAG, "session is valid");
            deviceRegisterId = getDeviceId();
        }
        return deviceRegisterId;
    }

    private GPCDeviceIdInfo getDeviceId() {
        // Restore first, then generate only when neither storage copy yields a usable record.
        GPCDeviceIdInfo deviceIdInfo = retoreDeviceId();

        if (deviceIdInfo == null) {
            deviceIdInfo = generateDeviceId();
        }

        // A restored or generated record can still give an empty guest id, so it is rebuilt from
        // scratch with the same fallback chain and the stored copy is overwritten.
        if (TextUtils.isEmpty(deviceIdInfo.toGuestDeviceId())) {
            LogUtils.e(TAG, "revised data!!!!!");
            deviceIdInfo = new GPCDeviceIdInfo();
            deviceIdInfo.gaid = GPCIdsManager.sharedInstance().getADID();

            // The OAID is consulted only when the advertising id is empty.
            if (TextUtils.isEmpty(deviceIdInfo.gaid)) {
                deviceIdInfo.oaid = GPCIdsManager.sharedInstance().getOAID();
                LogUtils.d(TAG, "oaid :" + deviceIdInfo.oaid);
            }

            // The UUID is the last resort, used only while the guest id is still empty.
            if (TextUtils.isEmpty(deviceIdInfo.toGuestDeviceId())) {
                deviceIdInfo.uuid = GPCIdsManager.sharedInstance().getUUID();
                LogUtils.d(TAG, "Using UUID :" + deviceIdInfo.uuid);
            }

            deviceStorage.setDeviceUID(deviceIdInfo.toJson());
        }

        LogUtils.d(TAG, "getDeviceId:" + deviceIdInfo.toGuestDeviceId());
        return deviceIdInfo;
    }

    /**
     * Returns null when both copies are empty or neither parses. Otherwise the internal copy wins;
     * a missing or unparseable external copy is backfilled from it, and any copy read in the old
     * format is rewritten as JSON.
     */
    private GPCDeviceIdInfo retoreDeviceId() {

        String externalDeviceIdAsJson = deviceStorage.getExternalStorageUDID();
        String internallDeviceIdAsJson = deviceStorage.getInternallStorageUDID();

        if (TextUtils.isEmpty(externalDeviceIdAsJson) && TextUtils.isEmpty(internallDeviceIdAsJson)) {
            LogUtils.i(TAG, "UDID not exist.");
            return null;
        }

        // Both copies are parsed before choosing, because the winner may be used to repair the
        // other.
        Pair<GPCDeviceIdInfo, Boolean> internalPair = createFromData(internallDeviceIdAsJson);
        Pair<GPCDeviceIdInfo, Boolean> externalPair = createFromData(externalDeviceIdAsJson);

        GPCDeviceIdInfo internalDeviceIdInfo = null;
        GPCDeviceIdInfo externalDeviceIdInfo = null;

        if (internalPair != null) {
            internalDeviceIdInfo = internalPair.first;
        }

        if (externalPair != null) {
            externalDeviceIdInfo = externalPair.first;
        }

        if (externalDeviceIdInfo == null && internalDeviceIdInfo == null) {
            LogUtils.w(TAG, "UDID data not valid.");
            LogUtils.w(TAG, "External data:" + externalDeviceIdAsJson);
            LogUtils.w(TAG, "Internal data:" + internallDeviceIdAsJson);
            return null;
        } else {
            if (internalDeviceIdInfo != null) {
                LogUtils.d(TAG, "using Internal data");
                // Backfills external storage when it was empty or could not be parsed.
                if (externalDeviceIdInfo == null) {
                    deviceStorage.setDeviceUIDAtExternal(internalDeviceIdInfo.toJson());
                    LogUtils.d(TAG, "External not exist");
                } else {
                    LogUtils.d(TAG, "External exist:" + externalDeviceIdInfo.toGuestDeviceId());
                }
                //内部存储是以前的
                if (internalPair.second) {
                    LogUtils.d(TAG, "old data handle");
                    // The internal copy was in the old format, so it is rewritten with the JSON
                    // form of the same data.
                    deviceStorage.setDeviceUIDAtInternal(internalDeviceIdInfo.toJson());
                }

                return internalDeviceIdInfo;
            } else {
                LogUtils.d(TAG, "using External data");
                // In this branch the internal copy is missing or unparseable, so it is always
                // restored from external.
                deviceStorage.setDeviceUIDAtInternal(externalDeviceIdInfo.toJson());
                //外部存储是以前的数据，需要处理一下
                if (externalPair.second) {
                    LogUtils.d(TAG, "old data handle");
                    // The external copy was old-format, so it is rewritten as JSON as well.
                    deviceStorage.setDeviceUIDAtExternal(externalDeviceIdInfo.toJson());
                }

                return externalDeviceIdInfo;
            }
        }

    }

    /**
     * Returns null for empty input; otherwise the boolean is true when the old-format parser
     * accepted the data. Example: "uuid=u1,gaid=g1" is not JSON, so it gives (info, true), while a
     * JSON object gives (fromJson result, false).
     */
    private Pair<GPCDeviceIdInfo, Boolean> createFromData(String cacheData) {

        if (TextUtils.isEmpty(cacheData)) {
            return null;
        }

        boolean oldFormat = true;
        GPCDeviceIdInfo deviceIdInfo = GPCUpdateDeviceIdHelper.createDeviceIdInfoFromOlderData(cacheData);
        if (deviceIdInfo == null) {
            deviceIdInfo = GPCDeviceIdInfo.fromJson(cacheData);
            oldFormat = false;
        }
        return new Pair<>(deviceIdInfo, oldFormat);
    }


    /**
     * Builds a fresh id with the fallback chain gaid, then oaid if gaid is empty, then uuid if the
     * guest id is still empty, and persists it right away.
     */
    private GPCDeviceIdInfo generateDeviceId() {
        LogUtils.d(TAG, "cacheData is null, create a new DeviceIdInfo.");

        GPCDeviceIdInfo deviceIdInfo = new GPCDeviceIdInfo();
        deviceIdInfo.gaid = GPCIdsManager.sharedInstance().getADID();

        if (TextUtils.isEmpty(deviceIdInfo.gaid)) {
            deviceIdInfo.oaid = GPCIdsManager.sharedInstance().getOAID();
            LogUtils.d(TAG, "oaid :" + deviceIdInfo.oaid);
        }

        if (TextUtils.isEmpty(deviceIdInfo.toGuestDeviceId())) {
            deviceIdInfo.uuid = GPCIdsManager.sharedInstance().getUUID();
            LogUtils.d(TAG, "Using UUID :" + deviceIdInfo.uuid);
        }

        deviceStorage.setDeviceUID(deviceIdInfo.toJson());

        return deviceIdInfo;
    }

    public static class GPCUpdateDeviceIdHelper {

        /**
         * Returns null when the input parses as a JSON object; any other text is read as
         * comma-separated key=value pairs. Example: "gaid=g1,uuid=u1,x" gives gaid g1 and uuid u1,
         * the lone "x" is skipped, and a key that is absent stays "".
         */
        public static GPCDeviceIdInfo createDeviceIdInfoFromOlderData(String oldFormatDeviceId) {

            boolean oldFormat = true;
            try {
                JSONObject jsobObj = new JSONObject(oldFormatDeviceId);
            } catch (JSONException e) {
                oldFormat = false;
            }

            // data that is not JSON is the older "key=value,key=value" format
            if (!oldFormat) {
                String splitLine = ",";
                String splitEqual = "=";
                String gaid = "";
                String uuid = "";
                String[] segments = oldFormatDeviceId.split(splitLine);
                for (int i = 0; i < segments.length; i++) {
                    String[] inSegments = segments[i].split(splitEqual);
                    // Only segments with exactly one "=" count, so "uuid=a=b" is ignored; unknown
                    // keys are dropped and a repeated key keeps its last value.
                    if (inSegments.length == 2) {
                        String key = inSegments[0];
                        String value = inSegments[1];
                        if ("uuid".equals(key)) {
                            uuid = value;
                        }
                        if ("gaid".equals(key)) {
                            gaid = value;
                        }
                    }
                }
                GPCDeviceIdInfo deviceIdInfo = new GPCDeviceIdInfo();
                deviceIdInfo.gaid = gaid;
                deviceIdInfo.uuid = uuid;
                LogUtils.i(TAG, "createNewFormatDeviceId:" + deviceIdInfo.toGuestDeviceId());
                return deviceIdInfo;
            }

            return null;
        }
    }

    /**
     * Replaces the id with a newly created UUID, registers it with GPCIdsManager, persists it and
     * publishes it. Any exception is logged and swallowed, so callers get no failure signal. It
     * writes through the storage made in onAsyncInit.
     */
    public void resetDeviceRegisterIdWithUUID() {
        LogUtils.i(TAG, "resetDeviceRegisterIdWithUUID");
        try {
            String uuid = GPCIdsManager.sharedInstance().createUUID();
            GPCIdsManager.sharedInstance().setUUIDstr(uuid);
            GPCDeviceIdInfo deviceIdInfo = new GPCDeviceIdInfo();
            deviceIdInfo.isEmulator = false;
            deviceIdInfo.uuid = uuid;
            deviceStorage.setDeviceUID(deviceIdInfo.toJson());
            LogUtils.i(TAG, "uuid=" + uuid);
            ModulesManager.dataCenterModule().setDeviceRegisterId(deviceIdInfo);
            LogUtils.d(TAG, "SDK.sharedInstance().getDeviceRegisterId():" + deviceIdInfo.toJson());
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

    }

    public GPCDeviceStorage getDeviceStorage() {
        return deviceStorage;
    }

    public void setDeviceStorage(GPCDeviceStorage deviceStorage) {
        this.deviceStorage = deviceStorage;
    }
}
