/*
 * Basic device event: value assembles a small JSON of integrated SDKs, app identity, device model,
 * brand and API level, and the injected EventGenerativeRule decides when it is sent and records
 * each send through update.
 */
package com.garbelix.sdk.eventcollection.internal.device;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.garbelix.util.DeviceUtil;
import com.garbelix.util.LogUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * SDK
 */
public class SDKDeviveEvent extends AbstractDeviceEvent {

    private static final String TAG = "SDKDeviveEvent";

    public EventGenerativeRule generativeRule;

    public final static String EVENT_NAME = "sdk.device";

    /**
     * Initialization instructions
     *
     * @param context Context
     */
    public SDKDeviveEvent(@NotNull Context context, EventGenerativeRule eventGenerativeRule) {
        super(context);
        LogUtils.d(TAG,"" + eventName());

        this.generativeRule = eventGenerativeRule;
    }

    @NotNull
    @Override
    public JSONObject value(@Nullable Activity activity) {
        // Built fresh on every call, unlike the detailed event, which starts from JECHelper
        // output.
        JSONObject jsonObject = new JSONObject();
        // Each field group has its own try block, so a failure drops only that group's keys; a
        // throw from the package-name lookup also skips the version name.
        try {
            jsonObject.put("app_sdks_integrated", sdksParts().toString());
        } catch (Exception e) {
            LogUtils.e(TAG,"",e);
        }
        try {
            jsonObject.put("app_id", DeviceUtil.getAppPackageName(getContext()));
            jsonObject.put("app_version_name", DeviceUtil.getAppVersionName(getContext()));
        } catch (Exception e) {
            LogUtils.e(TAG,"",e);
        }
        try {
            jsonObject.put("device_model_name", Build.MODEL);
            jsonObject.put("device_brand_name", Build.BRAND);
            // Stores the integer API level from SDK_INT, not a release name string.
            jsonObject.put("android_version_name", Build.VERSION.SDK_INT);
        } catch (Exception e) {
            LogUtils.e(TAG,"",e);
        }
        return jsonObject;
    }

    public JSONObject deviceParts(Activity activity) {
        return new JSONObject();
    }

    @NotNull
    @Override
    public String eventName() {
        return EVENT_NAME;
    }

    @Override
    public boolean shouldGenerate(@NotNull JSONObject param) {

        return generativeRule.shouldGenerate(param);
    }

    /**
     * Passes the parameters to the rule's generated method, which records the send for the next
     * shouldGenerate check.
     */
    @Override
    public void update(@NotNull JSONObject param) {
        generativeRule.generated(param);

    }

}
