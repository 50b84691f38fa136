/*
 * Handles legacy tasks named "MessageRead". It listens for "legacy_task_process", reads the
 * message id and type from the task's JSON data and asks the device service to mark that message.
 * On success it posts "legacy_task_finish" with the same task so it is removed from persistence.
 * The observer is registered in onPreInit and removed in onDestroy.
 */
package com.garbelix.sdk.utils.modules;

import android.content.Context;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.notification.GPCNotificationCenter;
import com.garbelix.sdk.push.service.MessageMarkingListener;
import com.garbelix.sdk.utils.factory.MiscFactory;
import com.garbelix.sdk.utils.modules.annotation.ModuleTarget;
import com.garbelix.sdk.utils.modules.legacytask.LegacyTask;
import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

@ModuleTarget("MiscModule")
public class MiscModule implements Module {

    private static final String PUSH_TAG = "PushModule";

    private Context context;

    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {

        LogUtils.d(PUSH_TAG, "onPreInit");
        this.context = context;

        ModulesManager.notificationCenter().addObserver("legacy_task_process", legacyTaskObserver);
    }

    @Override
    public void onAsyncInit() {

    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onDestroy() {
        ModulesManager.notificationCenter().removeObserver("legacy_task_process", legacyTaskObserver);
    }

    @Override
    public void onUserIdChange(String oldUserId, String newUserId) {

    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {

    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {

    }

    /**
     * The field initializer runs at construction, so the observer already exists when onPreInit
     * registers it, although it is declared below.
     */
    private GPCNotificationCenter.Observer legacyTaskObserver = new GPCNotificationCenter.Observer() {
        @Override
        public void onNotification(GPCNotification notification) {
            if (notification.getObject() != null && notification.getObject() instanceof LegacyTask) {

                LogUtils.i(PUSH_TAG, "legacyTask process");

                final LegacyTask legacyTask = (LegacyTask) notification.getObject();

                //MessageRead
                if (!"MessageRead".equals(legacyTask.getName())) {
                    // Tasks with any other name are ignored and stay in persistence.
                    LogUtils.d(PUSH_TAG, "legacyTask is not MessageRead, ignore");
                    return;
                }

                try {

                    // The data must be a JSON object with both keys, or getString throws and the
                    // catch below logs it without posting, leaving the task stored.
                    JSONObject rootData = new JSONObject(legacyTask.getData());

                    String messageId = rootData.getString("message_read_id");
                    String messageType = rootData.getString("message_read_type");

                    // 消息读取标记
                    MiscFactory.getDeviceService().markMessage(messageId, messageType, new MessageMarkingListener() {
                        @Override
                        public void onMessageMarkingFinished(GPCException error) {

                            // Only success posts the finish notification; on failure the task is
                            // only logged and stays stored.
                            if (error.isNone()) {
                                LogUtils.d(PUSH_TAG, "onMessageRead success");
                                // Posts the same task object so the finish observer can remove
                                // that exact task from persistence.
                                GPCNotification notification = new GPCNotification("legacy_task_finish", legacyTask);
                                ModulesManager.notificationCenter().postNotification(notification);
                            } else {
                                LogUtils.d(PUSH_TAG, "onMessageRead failed");
                            }

                        }
                    });

                } catch (JSONException e) {
                    LogUtils.e(PUSH_TAG, "", e);
                }

            }
        }
    };
}
