/*
 * Time-based send rule for the device event: shouldGenerate passes once more than a day has gone
 * by since the timestamp that generated stores, so a caller checks, sends, then calls generated to
 * restart the window.
 */
package com.garbelix.sdk.eventcollection.internal.device;

import android.content.Context;

import com.garbelix.util.LocalStorage;
import com.garbelix.util.LogUtils;

import org.json.JSONObject;

/**
 * Generate daily device
 */
public class DailyGenerativeRule implements EventGenerativeRule {

    private static final String TAG = "DailyGenerate";

    /**
     * Separate key from the one GeneralGenerativeRule uses in the same profile file, so the two
     * rules keep independent windows.
     */
    private static final String DEVICE_EVENT_LAST_SEND_TIMESTAMP = "daily_device_event_last_send_timestamp";

    public Context context;
    public LocalStorage deviceEventProfile;


    public DailyGenerativeRule(Context context) {
        this.context = context;

        //device event storage file
        deviceEventProfile = new LocalStorage(context, "device_event_info.profile");
    }

    @Override
    public boolean shouldGenerate(JSONObject param) {
        boolean isPass = false;
        //one day
        long lastSendTimestamp = deviceEventProfile.readLong(DEVICE_EVENT_LAST_SEND_TIMESTAMP);
        long diffTimestamp = System.currentTimeMillis() - lastSendTimestamp;
        // The limit is 86,400,000 ms: a send 25 hours ago gives 90,000,000 and passes, while 23
        // hours ago does not.
        if (diffTimestamp > 1 * 24 * 1000 * 60 * 60) {
            LogUtils.d(TAG,"sdk.device send for Daily.");
            isPass = true;
        }
        return isPass;
    }

    @Override
    public void generated(JSONObject param) {
        deviceEventProfile.writeLong(DEVICE_EVENT_LAST_SEND_TIMESTAMP, System.currentTimeMillis());
    }
}
