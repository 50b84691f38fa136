package com.garbelix.operations.migrate.bean;

import android.text.TextUtils;

import com.garbelix.operations.utils.LogUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceIdInfo {
    private static final String TAG = "DeviceIdInfo";

    public boolean isEmulator = false; //是否为模拟器来源,模拟器来源UUID
    public String uuid;      //设备或者模拟器的UUID
    public String gaid;      //谷歌AID
    public String oaid;      //OAID

    private String deviceId = "";

    /**
     * 判断ID是否异常,true为异常
     */
    public static boolean isAbnormalId(String id) {
        if (TextUtils.isEmpty(id)) {
            return true;
        }

        if (id.length() < 8) {
            return true;
        }

        String tempId = id.toUpperCase(Locale.US).replaceAll("[^0-9A-Z]+", "");
        int d = 0;
        boolean isBoolean = true;
        // Each pass compares character d-1 with every later character. isBoolean is cleared at the
        // first mismatch and is never set back.
        while (d < tempId.length()) {
            d++;
            for (int i = d; i < tempId.length(); i++) {
                if (tempId.charAt(d - 1) != tempId.charAt(i)) {
                    isBoolean = false;
                    break;
                }
            }
        }
        return isBoolean;
    }

    /**
     * Keys that are missing stay at their defaults. A malformed string gives an instance with
     * every field at its default instead of throwing.
     */
    public static DeviceIdInfo fromJson(String json) {
        DeviceIdInfo deviceIdInfo = new DeviceIdInfo();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("is_emulator")) {
                deviceIdInfo.isEmulator = jsonObject.getBoolean("is_emulator");
            }
            if (jsonObject.has("uuid")) {
                deviceIdInfo.uuid = jsonObject.getString("uuid");
            }
            if (jsonObject.has("gaid")) {
                deviceIdInfo.gaid = jsonObject.getString("gaid");
            }
            if (jsonObject.has("oaid")) {
                deviceIdInfo.oaid = jsonObject.getString("oaid");
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
        }
        return deviceIdInfo;
    }

    /**
     * The result is cached in deviceId, so later changes to uuid, gaid or oaid are ignored once it
     * is non-empty. Emulators always use uuid. Otherwise the order is gaid, then oaid, then uuid.
     */
    public String toGuestDeviceId() {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        if (isEmulator) {
            deviceId = uuid;
        } else if (!TextUtils.isEmpty(gaid)) {
            deviceId = gaid;
        } else if (!TextUtils.isEmpty(oaid)) {
            deviceId = oaid;
        } else {
            deviceId = uuid;
        }

        // 取得 ID 异常 (过短或字符全部相同)
        if (DeviceIdInfo.isAbnormalId(deviceId)) {
            // 回传UUID值
            deviceId = uuid;
        }
        return deviceId;
    }

    /**
     * Empty ids are left out, so fromJson of this output restores them as null rather than "".
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("is_emulator", isEmulator);
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
        }
        if (!TextUtils.isEmpty(uuid)) {
            try {
                jsonObject.put("uuid", uuid);
            } catch (JSONException e) {
                LogUtils.e(TAG, "", e);
            }
        }
        if (!TextUtils.isEmpty(gaid)) {
            try {
                jsonObject.put("gaid", gaid);
            } catch (JSONException e) {
                LogUtils.e(TAG, "", e);
            }
        }
        if (!TextUtils.isEmpty(oaid)) {
            try {
                jsonObject.put("oaid", oaid);
            } catch (JSONException e) {
                LogUtils.e(TAG, "", e);
            }
        }
        return jsonObject.toString();
    }
}
