/*
 * Firebase messaging entry point: each data message is copied into an Intent's extras and handed
 * to the subclass's GPCPushMessageHandler, and new tokens are reported to the mobile device
 * service. Only five data keys are copied (msg, m_qid, m_display, m_crm, m_source), and any key
 * that is missing becomes a null extra.
 */
package com.garbelix.sdk.push;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.garbelix.sdk.utils.factory.MiscFactory;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

import java.util.Map;

public abstract class GPCFCMMessagingService extends FirebaseMessagingService {

    private static final String FCM_MESSAGING_TAG = "FirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtils.d(FCM_MESSAGING_TAG, "From: " + remoteMessage.getFrom());

        // Messages with an empty data map are only logged and go no further.
        if (remoteMessage.getData().size() > 0) {

            LogUtils.d(FCM_MESSAGING_TAG, "Message data payload: " + remoteMessage.getData());

            // The Intent has no action or component; it only carries the extras to the handler.
            Intent intent = new Intent();
            Bundle b = new Bundle();

            Map<String, String> data = remoteMessage.getData();

            b.putString("msg", data.get("msg"));
            b.putString("m_qid", data.get("m_qid"));
            b.putString("m_display", data.get("m_display"));
            b.putString("m_crm", data.get("m_crm"));
            b.putString("m_source", data.get("m_source"));
            intent.putExtras(b);
            final GPCPushMessageHandler handler = getGPCPushMessageHandler();
            // A subclass that returns null here causes the message to be dropped.
            if (handler != null) {
                handler.handle(intent);
            }
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        LogUtils.d(FCM_MESSAGING_TAG, "onNewToken");
        // only report the token once the modules are initialized
        if (ModulesManager.isInited()) {
            LogUtils.d(FCM_MESSAGING_TAG, "isInited");
            // A token that arrives before the modules are initialized is not reported, and this
            // class keeps no copy of it for later.
            MiscFactory.getMobileDeviceService(getApplicationContext()).refreshToken(GPCPushType.FCM.toString(), token);
        }
    }

    public abstract GPCPushMessageHandler getGPCPushMessageHandler();
}
