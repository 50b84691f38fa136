/*
 * Reports message state changes to the backend, or saves them as a queued task when the SDK
 * modules are not initialized yet. onMessage and onMessageUpdateState are the public entry points,
 * and both end in markRead. getAPPState supplies the state a message arrives with: "5" for a
 * foreground app and "2" otherwise. onMessageUpdateState re-marks an intent whose state is "2"
 * with "3" and then resets its extras, so handling the same intent again marks nothing.
 */
package com.garbelix.sdk.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.push.service.MessageMarkingListener;
import com.garbelix.sdk.utils.factory.MiscFactory;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.sdk.utils.modules.legacytask.LegacyTask;
import com.garbelix.sdk.utils.modules.legacytask.LegacyTaskPersistence;
import com.garbelix.util.DeviceUtil;
import com.garbelix.util.LogUtils;
import com.garbelix.util.backgroundcheck.SDKBackgroundUtil;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCMessageMarker {

    private static final String MESSAGE_MARKER_TAG = "GPCMessageMarker";

    /**
     * mark MessageRead
     */
    private static void markRead(Context context, String messageId, String messageType) {
        LogUtils.d(MESSAGE_MARKER_TAG, "onMessageRead:" + messageId + ", " + messageType);
        // A null or empty id is logged and dropped; nothing is sent and nothing is queued.
        if (TextUtils.isEmpty(messageId)) {
            LogUtils.e(MESSAGE_MARKER_TAG, "Invalid Content, messageId is null!");
            return;
        }

        if (ModulesManager.isInited()) {
            LogUtils.d(MESSAGE_MARKER_TAG, "ModulesManager.isInited() : true");

            // mark message in server end
            MiscFactory.getDeviceService().markMessage(messageId, messageType, new MessageMarkingListener() {
                @Override
                public void onMessageMarkingFinished(GPCException exception) {
                    // The outcome is only logged; a failed server mark is neither retried nor
                    // queued.
                    if (exception.isNone()) {
                        LogUtils.i(MESSAGE_MARKER_TAG, "onMessageRead success");
                    } else {
                        LogUtils.i(MESSAGE_MARKER_TAG, "onMessageRead failed");
                    }
                }
            });
        } else {
            LogUtils.d(MESSAGE_MARKER_TAG, "ModulesManager.isInited() : false");

            // enqueue markMessage

            LegacyTask messageTask = new LegacyTask();
            // Each queued task gets a random UUID as its id.
            messageTask.setTaskId(UUID.randomUUID().toString());
            messageTask.setType(1);
            messageTask.setName("MessageRead");

            JSONObject pm = new JSONObject();
            try {
                pm.put("message_read_id", messageId);
                pm.put("message_read_type", messageType);
                // If a put fails, setData is skipped and the task is still saved below without
                // data.
                messageTask.setData(pm.toString());
            } catch (JSONException e) {
                LogUtils.e(MESSAGE_MARKER_TAG, "", e);
            }

            LogUtils.d(MESSAGE_MARKER_TAG, "save:" + messageTask.toString());
            // add to persist queue
            LegacyTaskPersistence persistence = new LegacyTaskPersistence(context);
            // Saved through LegacyTaskPersistence instead of being sent to the server.
            persistence.save(messageTask);

        }
    }

    /**
     * @return "5" when the app is in foreground, otherwise "2"
     */
    public static String getAPPState(Context context) {
        String result = "";
        // An app that is not running is reported the same as a background app, as "2".
        if (DeviceUtil.isAPPRun(context)) {
            if (SDKBackgroundUtil.isAppInForeground(context)) {
                LogUtils.i(MESSAGE_MARKER_TAG, "Received message when app in foreground");
                result = "5";
            } else {
                LogUtils.i(MESSAGE_MARKER_TAG, "Received message when app in background");
                result = "2";
            }
        } else {
            LogUtils.i(MESSAGE_MARKER_TAG, "Received message when app is offline");
            result = "2";
        }
        return result;
    }

    /**
     * Marks the message with the given state.
     *
     * @param messageId    id of the message
     * @param messageState state to mark the message with
     */

    public static void onMessage(Context context, String messageId, String messageState) {
        LogUtils.i(MESSAGE_MARKER_TAG, "Received messageId: " + messageId);
        LogUtils.i(MESSAGE_MARKER_TAG, "State of queue to be updated to: " + messageState);
        // The given state is sent unchanged as the message type.
        markRead(context, messageId, messageState);
    }

    /**
     * Marks a received message as opened and clears the message extras.
     *
     * @param intent intent contains messageId, messageState
     */
    public static void onMessageUpdateState(Context context, Intent intent) {
        LogUtils.i(MESSAGE_MARKER_TAG, "onMessageUpdateState");
        if (intent != null && intent.getExtras() != null) {
            String messageId = intent.getExtras().getString("messageId");
            String messageState = intent.getExtras().getString("messageState");
            LogUtils.i(MESSAGE_MARKER_TAG, "onMessageUpdateState:" + messageId + "," + messageState);
            // A null or empty id skips marking, but the extras are still reset below.
            if ((messageId != null && !(messageId.equals("")))) {

                // Only state "2" leads to a mark, which is sent as "3"; "5", null or any other
                // state leaves the message unmarked.
                if (messageState != null && messageState.equals("2")) {
                    markRead(context, messageId, "3");
                }

            }
            // Changes the caller's intent in place, even when nothing was marked.
            clearMessageExtras(intent);
        } else if (intent == null) {
            LogUtils.i(MESSAGE_MARKER_TAG, "intent is null.");
        } else {
            LogUtils.i(MESSAGE_MARKER_TAG, "intent.getExtras() is null.");
        }

    }

    private static void clearMessageExtras(Intent intent) {
        // After the reset, messageId is "" and messageState is "0", so a second call on this
        // intent fails the id check and marks nothing.
        intent.putExtra("messageId", "");
        intent.putExtra("messageState", "0");
    }

}
