/*
 * Detailed device event: value starts from the JSON that JECHelper builds for the context and
 * activity and adds the integrated-SDK list, while the decision to send and the bookkeeping
 * afterwards are delegated to the injected EventGenerativeRule.
 */
package com.garbelix.sdk.eventcollection.internal.device;

import android.app.Activity;
import android.content.Context;

import com.garbelix.sdk.jarvis.helper.JECHelper;
import com.garbelix.util.LogUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK device detail event
 */

public class SDKDeviveDetailedEvent extends AbstractDeviceEvent {

    private static final String TAG = "SDKDeviveDetailedEvent";

    /**
     * Supplied at construction; shouldGenerate and update only forward to it, so the rule chosen
     * decides the send schedule.
     */
    public EventGenerativeRule generativeRule;

    public final static String EVENT_NAME = "sdk.device.detailed";

    /**
     * Initialization instructions
     *
     * @param context Context
     */
    public SDKDeviveDetailedEvent(@NotNull Context context, EventGenerativeRule eventGenerativeRule) {
        super(context);
        LogUtils.d(TAG, "" + eventName());
        this.generativeRule = eventGenerativeRule;

    }

    @NotNull
    @Override
    public JSONObject value(@Nullable Activity activity) {
        JSONObject jsonObject = JECHelper.value(getContext(), activity);
        // If put fails, the error is logged and the object is returned without app_sdks_integrated
        // rather than failing the event.
        try {
            jsonObject.put("app_sdks_integrated", sdksParts().toString());
        } catch (JSONException e) {
            LogUtils.e(TAG,"",e);
        }
        return jsonObject;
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

    @Override
    public void update(@NotNull JSONObject param) {
        generativeRule.generated(param);
    }

}
