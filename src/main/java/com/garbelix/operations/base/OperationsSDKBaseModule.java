package com.garbelix.operations.base;

import android.app.Application;
import android.content.Context;

import com.garbelix.operations.notification.NotificationConfig;
import com.garbelix.operations.service.IMessageStateManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A feature of the operations SDK that gets pushed messages: its payload key in a push's data,
 * what it does with that payload, and where it reads its message state from.
 */
public abstract class OperationsSDKBaseModule {

    /**
     * The key whose value in a push's data is this module's payload.
     */
    public abstract String payloadJsonKey();

    public abstract void processNotificationData(NotificationConfig notificationConfig, JSONObject data) throws JSONException;

    /**
     * The wildcard lets each module use its own state type.
     */
    public abstract IMessageStateManager<?> messageStateManager(Context context);

    public abstract void notification(Application application, NotificationConfig notificationConfig);

    /** A long-link message of a category; true when this module consumed it. */
    public boolean didReceiveLinkOneMessage(int category, String payload) {
        // By default nothing is consumed, so modules without long-link messages need not override
        // this.
        return false;
    }
}
