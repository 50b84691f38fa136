/*
 * Turns an incoming push Intent into a GPCPushMessage and passes it to the inherited
 * dispatchMessage. It uses the context and notificationDrawableResId held by the base class.
 */
package com.garbelix.sdk.push;

import handler.PushMessageHandler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garbelix.util.LogUtils;

public abstract class GPCPushMessageHandler extends PushMessageHandler {
    private static final String TAG = "GPCPushMessageHandler";

    public GPCPushMessageHandler(Context context) {
        super(context);
    }

    public GPCPushMessageHandler(Context context, int resId) {
        super(context, resId);
    }

    /**
     * This is the hook that handle calls; a subclass can override it to build the message
     * differently. parseMessage returns the same result but is not called by handle.
     */
    public GPCPushMessage createMessage(Bundle bundle, int resId) {
        return GPCPushMessage.create(bundle, resId);
    }

    public GPCPushMessage parseMessage(Bundle bundle, int resId) {
        return GPCPushMessage.create(bundle, resId);

    }
    public void handle(final Intent intent) {
        LogUtils.e(TAG, "GPCPushMessageHandler:onMessage");
        // A null context is only logged; building and dispatching still go ahead.
        if (context == null) {
            LogUtils.e(TAG, "context is null!");
        } else {
            LogUtils.d(TAG, "context is not null!");
        }
        // Null extras make GPCPushMessage.create return null, and that null is passed straight to
        // dispatchMessage.
        GPCPushMessage message = createMessage(intent.getExtras(), notificationDrawableResId);
        dispatchMessage(message);
    }
}
