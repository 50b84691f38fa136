/*
 * Receives GeTui SDK callbacks, most of which only log. A transmitted payload is parsed as JSON
 * and passed to the handler that a subclass supplies through getHandler. When the SDK reports a
 * client id, the id is written into GPCGeTuiPushStorageService. The user and game ids that
 * GPCGeTuiPushNotification stored during initialization are then read back, and all three values
 * go to the mobile device service. Registration therefore carries whatever ids the last
 * initialization wrote.
 */
package com.garbelix.sdk.push.getui;

import android.content.Context;

import com.garbelix.sdk.push.GPCPushType;
import com.garbelix.sdk.utils.factory.MiscFactory;
import com.garbelix.util.LogUtils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONObject;

public abstract class GPCGeTuiIntentService extends GTIntentService {

    private static final String TAG = "GeTuiIntentService";

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogUtils.d(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        LogUtils.d(TAG, "onReceiveMessageData");
        // The payload bytes are decoded with the platform default charset, and a missing payload
        // is skipped without any log beyond the entry line.
        byte[] payload = msg.getPayload();
        if (null != payload) {
            // Non-JSON text, or an exception thrown by the handler, is caught and logged as a
            // warning, so a bad payload does not escape this callback.
            try {
                String data = new String(payload);
                LogUtils.d(TAG, "Get payload data:" + data);
                JSONObject jObj = new JSONObject(data);
                getHandler().handle(jObj);
            } catch (Exception e) {
                LogUtils.w(TAG, "", e);
            }
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtils.d(TAG, "onReceiveClientId -> " + "clientid = " + clientid);

        // A fresh storage object is built on each call, and it reads the same named store that
        // GPCGeTuiPushNotification writes into.
        GPCGeTuiPushStorageService geTuiPushStorageService = new GPCGeTuiPushStorageService(context);
        geTuiPushStorageService.setRegId(clientid);

        LogUtils.d(TAG, "current registrationId: " + clientid);

        String userId = geTuiPushStorageService.currentUserId();
        String gameId = geTuiPushStorageService.currentGameId();
        LogUtils.d(TAG, "current userId: " + userId);
        LogUtils.d(TAG, "current gameId: " + gameId);

        // Registers with type GETUI_NEW, the client id as the token and an empty string in the
        // third position, followed by the stored user and game ids.
        MiscFactory.getMobileDeviceService(context)
                .registerDevice(GPCPushType.GETUI_NEW.toString(), clientid, "", userId, gameId);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        LogUtils.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        LogUtils.d(TAG, "onReceiveCommandResult -> " + cmdMessage);
        cmdMessage.getAction();
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        LogUtils.d(TAG, "onNotificationMessageArrived -> " + "appid = " + msg.getAppid() + "\ntaskid = "
                + msg.getTaskId() + "\nmessageid = " + msg.getMessageId() + "\npkg = " + msg.getPkgName() + "\ncid = "
                + msg.getClientId() + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        LogUtils.d(TAG, "onNotificationMessageClicked -> " + "appid = " + msg.getAppid() + "\ntaskid = "
                + msg.getTaskId() + "\nmessageid = " + msg.getMessageId() + "\npkg = " + msg.getPkgName() + "\ncid = "
                + msg.getClientId() + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
    }

    /**
     * Called on every payload delivery inside the try block, so an exception here is logged rather
     * than thrown.
     */
    public abstract GPCGeTuiPushMessageHandler getHandler();

}
