/*
 * Delivers a parsed push message. dispatchMessage drops a null or non-target message, reports the
 * arrival with the app's state, and records whether notifications are wanted while in the game. It
 * then asks the message to notify with the icon and title chosen here. Subclasses shape this by
 * overriding createPushMessage and the notification hooks.
 */
package handler;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.garbelix.sdk.push.GPCMessageMarker;
import com.garbelix.sdk.push.GPCNotificationMessageCenter;
import com.garbelix.sdk.push.GPCPushMessage;
import com.garbelix.util.LogUtils;

import org.json.JSONObject;

/**
 * Base of the push message handlers (FCM and GeTui): reports the message's arrival, hands it to
 * the message centre and shows it as a notification when it should be.
 */
public abstract class PushMessageHandler {
    private static final String TAG = "PushMessageHandler";
    public Context context;
    public int notificationDrawableResId;

    public PushMessageHandler(Context context) {
        // An id of 0 means there is no icon of its own, so notificationIcon falls back to the
        // application icon.
        this(context, 0);
    }

    public PushMessageHandler(Context context, int notificationDrawableResId) {
        this.context = context;
        this.notificationDrawableResId = notificationDrawableResId;
    }

    public GPCPushMessage createPushMessage(JSONObject message, int notificationDrawableResId) {
        return GPCPushMessage.create(message, notificationDrawableResId);
    }

    public GPCPushMessage buildPushMessage(JSONObject message, int notificationDrawableResId) {
        // Goes through createPushMessage, so a subclass override there also changes what this
        // returns.
        return createPushMessage(message, notificationDrawableResId);
    }

    /** Whether the game wants a notification even while it is in the foreground. */
    public boolean areNotificationsEnabledInGame() {
        return false;
    }

    public int notificationIcon() {
        // Only a positive resource id is used; 0 or below gives the icon from the application
        // info.
        return notificationDrawableResId > 0 ? notificationDrawableResId : context.getApplicationInfo().icon;
    }

    public String notificationTitle() {
        ApplicationInfo info = context.getApplicationInfo();
        // The title is the app's label as PackageManager reports it.
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    public void dispatchMessage(GPCPushMessage message) {
        if (message == null) {
            LogUtils.w(TAG, "message is null");
            return;
        }
        // A message from another source is dropped without its arrival being reported.
        if (!message.isTargetSource()) {
            return;
        }
        GPCMessageMarker.onMessage(context, message.getMessageId(), GPCMessageMarker.getAPPState(context));
        // The flag is set on the message before notify is called on it.
        message.setNotificationsEnabledInGame(areNotificationsEnabledInGame());
        // Read from the config on every dispatch, so a change to it applies to the next message.
        boolean customHandle = GPCNotificationMessageCenter.sharedInstance().getConfig().isCustomHandle(context);
        message.notify(context, customHandle, notificationIcon(), notificationTitle());
    }
}
