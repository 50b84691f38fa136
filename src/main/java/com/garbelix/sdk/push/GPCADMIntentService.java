/*
 * Base handler for Amazon Device Messaging callbacks: incoming intent extras become a
 * GPCPushMessage, and registration changes go to the mobile device service. onMessage offers each
 * message to generateNotification first. On false the message shows the default notification using
 * the subclass's title and icon; on true it is only forwarded to the message center. Subclasses
 * must supply the title and icon and may override generateNotification.
 */
package com.garbelix.sdk.push;

import android.content.Context;
import android.content.Intent;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.garbelix.sdk.utils.factory.MiscFactory;
import com.garbelix.util.LogUtils;

/**
 * 接收 Amazon 消息服务 (ADM) 推送消息的服务。
 */

public abstract class GPCADMIntentService extends ADMMessageHandlerBase {

    private static final String ADM_INTENT_SERVICE_TAG = "ADMIntentService";//LOG_TAG

    /**
     * 处理 ADM 推送过来的消息
     */
    public void onMessage(final Intent intent) {
        LogUtils.d(ADM_INTENT_SERVICE_TAG, "ADMIntentService:onMessage");
        final Context context = getApplicationContext();
        /*将 extras 解析为推送消息*/
        GPCPushMessage message = GPCPushMessage.create(intent.getExtras(), 0);
        // Extras that do not parse into a message give null, and the message is dropped without a
        // notification.
        if (message == null) {
            return;
        }
        // The app state passed along is "5" when the app is in the foreground and "2" otherwise,
        // as computed by GPCMessageMarker.getAPPState.
        if (!generateNotification(context, message.getMsg(), message.getMessageId(), GPCMessageMarker.getAPPState(context), message.getLaunchActivity(context))) {
            message.notify(context, isCustomHandled(), notificationIcon(context), notificationTitle(context));
        } else {
            message.sendToMessageCenter(context);
        }
    }

    public boolean isCustomHandled() {
        // Reads the custom-handling setting from the shared message center configuration each time
        // a message arrives.
        return GPCNotificationMessageCenter.sharedInstance().getConfig().isCustomHandle(getApplicationContext());
    }

    /**
     * 默认返回 false，使用默认的通知处理。
     */
    public boolean generateNotification(Context context, String messageText, String messageId, String messageState, Class<?> launchActivity) {
        return false;
    }

    @Override
    public void onRegistrationError(String s) {
        LogUtils.e(ADM_INTENT_SERVICE_TAG, "ADMIntentService:onRegistrationError:" + s);
    }

    /**
     * 注册成功
     */
    public void onRegistered(final String newRegistrationId) {
        LogUtils.d(ADM_INTENT_SERVICE_TAG, "ADMIntentService:onRegistered:" + newRegistrationId);
        // A new ADM id goes to the device service as a token refresh tagged ADM, not through
        // BasePushNotification.register.
        MiscFactory.getMobileDeviceService(getApplicationContext()).refreshToken(GPCPushType.ADM.toString(), newRegistrationId);
    }

    /**
     * 注销成功
     */
    public void onUnregistered(final String unregRegistrationId) {
        LogUtils.d(ADM_INTENT_SERVICE_TAG, "ADMIntentService:onUnregistered:" + unregRegistrationId);
        // The id that ADM reports as unregistered is passed straight to the device service's
        // unregister.
        MiscFactory.getMobileDeviceService(getApplicationContext()).unregister(unregRegistrationId);
    }

    public abstract String notificationTitle(Context context);

    public abstract int notificationIcon(Context context);

    //-------------------------------------Constructor Setting-------------------------------------//

    //构造函数需要调用父类构造函数

    public GPCADMIntentService() {
        // Supplies a fixed name to the base class; the second constructor lets a subclass choose
        // its own.
        super("ADMMessageHandleService");
    }

    public GPCADMIntentService(final String className) {
        super(className);
    }


}
