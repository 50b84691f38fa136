/*
 * Collects push messages broadcast inside the app and routes each one to listeners kept per
 * business type. GPCPushMessage.sendToMessageCenter sends a broadcast with ACTION_CODE_RECEIVER,
 * limited to this package. onPreInit stores the context and registers the inner receiver, so it
 * must run before any broadcast can be delivered. The receiver builds a GPCPushCommonMessageInfo
 * from the extras. It hands the message to the TSNative listener when m_crm is non-empty, or to
 * the SDK listener when m_crm is empty or missing. onDestroy empties the listener map, unregisters
 * the receiver and drops the context. Config keeps the custom-handle flag in persistent storage
 * through GPCPushNotificationProfile.
 */
package com.garbelix.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.bean.GPCPushCommonMessageInfo;
import com.garbelix.sdk.utils.modules.Module;
import com.garbelix.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class GPCNotificationMessageCenter implements Module {

    /**
     * Created lazily by sharedInstance; the constructor is public, so callers can also build
     * separate instances that share nothing with this one.
     */
    private static GPCNotificationMessageCenter instance;

    /**
     * Holds one listener per type, so adding a second listener for a type replaces the first.
     * onPreInit replaces this map, so listeners added before onPreInit are dropped.
     */
    private  Map<GPCSDKConstant.PushMessageBusinessType, GPCPushMesageListener> listeners = new HashMap<>();

    private Config config ;

    private Context context;

    public static GPCNotificationMessageCenter sharedInstance() {
        if (instance == null) {
            instance = new GPCNotificationMessageCenter();
        }
        return instance;
    }

    public static final String ACTION_CODE_RECEIVER = "action.GPCNotification_message_rceiver";

    private static final String TAG = "GPCNotificationMessageCenter";
    public BroadcastCodeReceiver receiver = new BroadcastCodeReceiver();
    /**
     * Tracks whether the receiver is registered, so registering twice or unregistering an
     * unregistered receiver is skipped.
     */
    private boolean ifReg = false;

    public GPCNotificationMessageCenter() {
        config = new Config();
    }

    /**
     * 注册广播
     */
    private void registerSevicer() {
        // Uses the context stored by onPreInit, so it can only run after that assignment.
        if (!ifReg) {
            LogUtils.i(TAG, "registerReceiver");
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_CODE_RECEIVER);
            // From API 33 the receiver is registered as not exported, so it gets no broadcasts
            // from other apps. The sender sets its own package, so its broadcasts still arrive.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            ifReg = true;
        }
    }

    /**
     * 解注册广播
     */
    private void unregisterServicer() {
        if (ifReg) {
            // Runs before onDestroy nulls the context, because unregistering needs the same
            // context that registered the receiver.
            context.unregisterReceiver(receiver);
            ifReg = false;
        }
    }

    public class BroadcastCodeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //处理广播代码
            LogUtils.i(TAG, "BroadcastCodeReceiver");
            // Reads msg, m_qid, m_display, m_state and m_crm, the same keys that
            // GPCPushMessage.toBundle writes.
            Bundle bundle = intent.getExtras();
            GPCPushCommonMessageInfo message = new GPCPushCommonMessageInfo();
            message.setMessage(intent.getExtras().getString("msg"));
            message.setMqId(intent.getExtras().getString("m_qid"));
            message.setDisplay(intent.getExtras().getString("m_display"));
            message.setMessageState(intent.getExtras().getString("m_state"));
            String crm_string = bundle.getString("m_crm");

            // Only TSNative and SDK keys are acted on; other registered types get nothing.
            // Example: with both registered, m_crm "abc" calls only TSNative with "abc". A missing
            // m_crm calls only SDK, which receives the message text as its second argument.
            for (GPCSDKConstant.PushMessageBusinessType key : listeners.keySet()) {
                if (key == GPCSDKConstant.PushMessageBusinessType.TSNative) {
                    if (crm_string != null && !crm_string.equals("")) {
                        listeners.get(GPCSDKConstant.PushMessageBusinessType.TSNative).handleMessage(message, crm_string);
                    }
                } else if (key == GPCSDKConstant.PushMessageBusinessType.SDK) {
                    if (crm_string == null || crm_string.equals("")) {
                        listeners.get(GPCSDKConstant.PushMessageBusinessType.SDK).handleMessage(message, message.getMessage());
                    }
                }
            }

        }
    }


    public void addPushMessageLister(GPCSDKConstant.PushMessageBusinessType pushMessageType, GPCPushMesageListener listener) {
        // Puts the listener into the map, replacing any listener already held for that type.
        if (listeners != null) listeners.put(pushMessageType, listener);
    }

    public void removePushMessageLister(GPCSDKConstant.PushMessageBusinessType pushMessageType) {
        if (listeners != null) listeners.remove(pushMessageType);
    }


    @Override
    public void onPreInit(Context context, GPCConfiguration gpcConfiguration) {
        // A fresh map is created here, so registrations made earlier are lost.
        listeners = new HashMap<>();
        this.context = context;
        registerSevicer();

    }

    @Override
    public void onAsyncInit() {
    }

    @Override
    public void onInitFinish() {
    }

    @Override
    public void onUserIdChange(String preUserId, String currUserId) {

    }

    @Override
    public void onSessionIdChange(String preSessionId, String currSessionId) {

    }

    @Override
    public void onGameIdChange(String preGameId, String currGameId) {

    }

    @Override
    public void onDestroy() {
        // clear empties the current map object in place, so a map handed in through setListeners
        // is emptied for its caller too. A fresh map then replaces it.
        listeners.clear();
        listeners = new HashMap<>();
        this.unregisterServicer();
        // After this, broadcasts are not received again until onPreInit runs once more.
        context = null;
    }


    public Config getConfig() {
        return config;
    }

    public Map<GPCSDKConstant.PushMessageBusinessType, GPCPushMesageListener> getListeners() {
        return listeners;
    }

    public BroadcastCodeReceiver getReceiver() {
        return receiver;
    }


    public boolean isIfReg() {
        return ifReg;
    }

    public boolean isReg() {
        return ifReg;
    }

    /**
     * Changes only the flag and does not register anything. Setting it to true makes
     * registerSevicer skip registration.
     */
    public void setIfReg(boolean ifReg) {
        this.ifReg = ifReg;
    }


    /**
     * Stores the caller's map itself, so later changes by either side are shared.
     */
    public void setListeners(Map<GPCSDKConstant.PushMessageBusinessType, GPCPushMesageListener> listeners) {
        this.listeners = listeners;
    }

    /**
     * The receiver that gets registered is whichever object is held when onPreInit runs.
     */
    public void setReceiver(BroadcastCodeReceiver receiver) {
        this.receiver = receiver;
    }

    /**
     * Keeps no state of its own: each call opens a new GPCPushNotificationProfile, so the flag
     * comes from persistent storage every time.
     */
    public static class Config {

        /**
         * 当应用无法弹出推送，需自行定义推送弹窗则调用并设置为true
         *
         * @param isCustomHandle
         */
        public void setCustomHandle(Context context, boolean isCustomHandle) {
            GPCPushNotificationProfile pushStorageService = new GPCPushNotificationProfile(context);
            pushStorageService.setCustomHandleMessageFlag(isCustomHandle);
        }

        public boolean isCustomHandle(Context context) {
            GPCPushNotificationProfile pushStorageService = new GPCPushNotificationProfile(context);
            LogUtils.e(TAG, " pushStorageService.isCustomHandleMessage" + pushStorageService.isCustomHandleMessage());
            return pushStorageService.isCustomHandleMessage();
        }
    }

    /**
     * The second argument is the m_crm string for TSNative listeners and the message text for SDK
     * listeners.
     */
    public interface GPCPushMesageListener {
        void handleMessage(GPCPushCommonMessageInfo message, String type);
    }
}
