/*
 * Device id module that parses stored device id text into GPCDeviceIdInfo. createFromData first
 * tries the older comma-separated key=value form through UpdateDeviceIdHelper. When the text is
 * JSON instead, it falls back to GPCDeviceIdInfo.fromJson, and the returned Pair flags which form
 * was found. The context comes from onPreInit, and the lifecycle callbacks are empty.
 */
package com.garbelix.operations.migrate.utils.modules;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.sdk.bean.GPCDeviceIdInfo;
import com.garbelix.operations.migrate.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceIdModule implements Module {
    private static final String TAG = "DeviceIdModule";
    private Context context;

    public DeviceIdModule() {
    }

    @Override
    public void onPreInit(Context context, Configuration configuration) {
        this.context = context;
    }


    /**
     * Returns null for null or empty input. Otherwise the Pair's second value is true for the
     * older form and false for JSON: "uuid=u1,gaid=g1" gives (info, true), and a JSON object gives
     * (fromJson result, false).
     */
    private Pair<GPCDeviceIdInfo, Boolean> createFromData(String shareData) {
        if (TextUtils.isEmpty(shareData)) {
            return null;
        }

        boolean old_jsonGuestDid = true;
        GPCDeviceIdInfo deviceIdInfo = null;
        if (old_jsonGuestDid) {
            deviceIdInfo = UpdateDeviceIdHelper.createDeviceIdInfoFromOlderData(shareData);
            // The helper returns null only when the text parses as a JSON object, which selects
            // the JSON path.
            if (deviceIdInfo == null) {
                deviceIdInfo = GPCDeviceIdInfo.fromJson(shareData);
                old_jsonGuestDid = false;
            }
        }

        return new Pair<>(deviceIdInfo, old_jsonGuestDid);
    }



    private GPCDeviceIdInfo detectDeviceRegisterId() {

        return null;
    }


    @Override
    public void onAsyncInit() {

    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onSessionIdChange(String oldId, String newId) {

    }

    /**
     * 负责升级的旧版数据
     */
    public static class UpdateDeviceIdHelper {


        /**
         * Any text that is not a JSON object is treated as the older form and always yields an
         * info object, with uuid and gaid left "" when absent.
         */
        public static GPCDeviceIdInfo createDeviceIdInfoFromOlderData(String shareData) {
            boolean isCreateJsonData = true;
            try {
                new JSONObject(shareData);
            } catch (JSONException e) {
                isCreateJsonData = false;
            }
            if (!isCreateJsonData) {
                String []paramArray  = shareData.split(",");
                String uuid = "";
                String gaid = "";
                for (int i = 0; i < paramArray.length; i++) {
                    // Only entries with exactly one '=' and a non-empty value count. "uuid="
                    // splits into one part and "uuid=a=b" into three, so both are skipped. A
                    // repeated key keeps its last value.
                    String []keyValue = paramArray[i].split("=");
                    if (keyValue.length == 2) {
                        String key = keyValue[0];
                        String value = keyValue[1];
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
                Log.i(TAG, "createNewFormatDeviceId:" + deviceIdInfo.toGuestDeviceId());
                return deviceIdInfo;
            }
            return null;
        }
    }

    @Override
    public void onIGXIdChange(String oldId, String newId) {

    }

    @Override
    public void onGameIdChange(String oldId, String newId) {

    }
}
