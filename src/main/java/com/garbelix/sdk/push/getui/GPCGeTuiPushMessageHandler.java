/*
 * Turns a GeTui JSON payload into a GPCPushMessage for the shared push pipeline. handle builds the
 * message from the JSON and the notification icon id held by the base class, then hands it to
 * dispatchMessage.
 */
package com.garbelix.sdk.push.getui;

import handler.PushMessageHandler;

import android.content.Context;

import com.garbelix.sdk.push.GPCPushMessage;
import com.garbelix.util.LogUtils;

import org.json.JSONObject;

public abstract class GPCGeTuiPushMessageHandler extends PushMessageHandler {

    private static final String TAG = "GPCGeTuiPushMessageHandler";

    public GPCGeTuiPushMessageHandler(Context context, int notificationDrawableResId) {
        super(context, notificationDrawableResId);
    }

    public GPCGeTuiPushMessageHandler(Context context) {
        super(context);
    }

    @Override
    public GPCPushMessage createPushMessage(JSONObject message, int notificationDrawableResId) {
        return GPCPushMessage.create(message, notificationDrawableResId);
    }

    public void handle(JSONObject message) {

        LogUtils.e(TAG, "PushMessageHandler:onMessage");

        // This check only logs; dispatch still runs when context is null.
        if(context == null) {
            LogUtils.e(TAG, "context is null!");
        } else {
            LogUtils.d(TAG, "context is not null!");
        }
        dispatchMessage(
                buildPushMessage(message, notificationDrawableResId));

    }

    @Override
    public GPCPushMessage buildPushMessage(JSONObject message, int notification_drawable_resid) {
        return GPCPushMessage.create(message, notification_drawable_resid);
    }
}
