/*
 * Shared lifecycle for a push provider: subclasses supply the push type, the support check and the
 * registration id, and this class registers the device with the backend through the mobile device
 * service. initialize records the user and runs its setup only while the initialized flag is
 * false; on a supported device it subscribes to "session_has_been_invalid" and registers any id
 * the subclass returns. register is gated by that flag and by PushSession.canRegister.
 * uninitialize unregisters the profile's current id, lets a supported subclass clean up and clears
 * the flag so initialize can run again. onDestroy releases broadcast receivers added through
 * registerReceiver.
 */
package com.garbelix.sdk.push;

import pushsession.PushSession;

import push.device.PushRegistrar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCIdsManager;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.notification.GPCNotificationCenter;
import com.garbelix.sdk.utils.factory.MiscFactory;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BasePushNotification implements IGPCPushNotification, GPCNotificationCenter.Observer {

    public static final String PUSH_SERVICE_STATE_ACTION = "com.garbelix.sdk.push.PUSH_SERVICE_STATE_ACTION";
    public static final String PUSH_SERVICE_STATE_EXTRA_KEY = "com.garbelix.sdk.push.PUSH_SERVICE_STATE";
    private static final String BASE_PUSH_TAG = "BasePushNotification";
    /**
     * 保证初始化只被执行一次
     */
    public AtomicBoolean initialized = new AtomicBoolean(false);
    public Context context;
    /**
     * Re-read from the configuration on every register call, so it reflects the game id at the
     * time of the latest registration.
     */
    private String gameId = "";
    private PushRegistrar mobileDeviceService;
    private GPCPushNotificationProfile profile;
    private PushSession pushSession;
    private ArrayList<BroadcastReceiver> receivers;
    private String userId;
    /**
     * Written by refreshRegistration and register, and also by subclasses, which store their
     * provider token here.
     */
    public String registrationId;

    public BasePushNotification(Context context) {
        this.context = context;
        this.mobileDeviceService = MiscFactory.getMobileDeviceService(this.context);
        this.profile = new GPCPushNotificationProfile(this.context);
        this.pushSession = new PushSession(this.context);
        this.receivers = new ArrayList<>();
    }

    /**
     * Asks the subclass for its id and calls register only when the id is non-empty; a null or
     * empty id means no backend registration happens until register is called again.
     */
    private void refreshRegistration() {
        registrationId = fetchRegistrationId();
        LogUtils.d(BASE_PUSH_TAG, "registrationId :" + registrationId);
        LogUtils.d(BASE_PUSH_TAG, "userId:" + userId);
        LogUtils.d(BASE_PUSH_TAG, "ADID:" + GPCIdsManager.sharedInstance().getADID());
        if (!TextUtils.isEmpty(registrationId)) {
            this.register(registrationId, GPCIdsManager.sharedInstance().getADID());
        }
    }

    /**
     * Each unregister failure is logged and skipped so one receiver cannot stop the rest, and the
     * list is emptied afterwards so a second call does nothing.
     */
    private void unregisterReceivers() {
        Iterator<BroadcastReceiver> iterator = receivers.iterator();
        while (iterator.hasNext()) {
            BroadcastReceiver receiver = iterator.next();
            if (receiver != null) {
                try {
                    context.unregisterReceiver(receiver);
                } catch (Exception e) {
                    LogUtils.e(BASE_PUSH_TAG, "", e);
                }
            }
        }
        receivers.clear();
    }

    /**
     * Blocked before initialize or after uninitialize, or whenever PushSession.canRegister rejects
     * this game, user and token.
     */
    private boolean isRegistrationBlocked(String gameId, String userId, String token) {
        //判断是否允许注册
        return !this.initialized.get() || !this.pushSession.canRegister(gameId, userId, token);
    }

    /**
     * 初始化实例
     */
    @Override
    public void initialize(String userId) {
        // Stored even when the call then returns early, so a repeated initialize still changes the
        // user sent by later register calls.
        this.userId = userId;
        //只有第一次会进行以下动作
        if (!this.initialized.compareAndSet(false, true)) { //保证只执行一次
            return;
        }
        // An unsupported device still ends up flagged as initialized but neither subscribes nor
        // registers, so a repeat call does not retry the support check.
        if (isSupported()) {
            ModulesManager.notificationCenter().addObserver("session_has_been_invalid", this);
            refreshRegistration();
        }
    }

    @Override
    public void onNotification(GPCNotification notification) {
        //如果session失效,清空已注册token的记录
        if ("session_has_been_invalid".equals(notification.getName())) {
            LogUtils.d(BASE_PUSH_TAG, "rec session invalid");
            // Forgets the stored registration so that a later register call is not turned away by
            // canRegister for a token that was already sent.
            pushSession.clearRegistration();
        }
    }

    /**
     * 向后台注册该device
     */
    public void register(String registrationId, String adid) {
        // Assigned before the gate check, so even a blocked call replaces the stored registration
        // id.
        this.registrationId = registrationId;
        gameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();

        LogUtils.d(BASE_PUSH_TAG, "registrationId:" + registrationId);
        LogUtils.d(BASE_PUSH_TAG, "gameId:" + gameId);

        if (isRegistrationBlocked(gameId, userId, registrationId)) {
            LogUtils.i(BASE_PUSH_TAG, "canRegister: false");
            return;
        }
        // Sends push type, token, advertising id, user and game to the backend in one call.
        mobileDeviceService.registerDevice(this.pushType(), registrationId, adid, userId, gameId);
    }

    public void registerReceiver(BroadcastReceiver messageReceiver) {
        // The receiver only gets PUSH_SERVICE_STATE_ACTION broadcasts; it is kept in the list so
        // onDestroy can unregister it.
        context.registerReceiver(messageReceiver, new IntentFilter(PUSH_SERVICE_STATE_ACTION));
        receivers.add(messageReceiver);
    }

    /**
     * 从后台取消注册device
     */
    public void unRegister(String token) {
        if (!this.initialized.get()) {
            return;
        }
        if (!TextUtils.isEmpty(token)) {
            mobileDeviceService.unregister(registrationId);
        }
    }

    @Override
    public void uninitialize() {
        // Only an initialized client proceeds, so a second call, or a call before initialize, does
        // nothing; it counts as uninitialized once the device is unregistered.
        if (!this.initialized.get()) {
            return;
        }
        ModulesManager.notificationCenter().removeObserver("session_has_been_invalid", this);
        this.teardown(true);
        // Cleared only after teardown, because unRegister inside teardown returns early when the
        // flag is false and would skip the backend unregister.
        this.initialized.set(false);
    }

    private void teardown(boolean shouldUnregisterDevice) {
        if (shouldUnregisterDevice) {
            this.unRegister(this.currentRegId());
        }

        // onUninitialized runs only on supported devices, matching initialize, which only
        // subscribes and registers on them.
        if (this.isSupported()) {
            this.onUninitialized();
        }
    }

    private String currentRegId() {
        // Comes from the stored profile rather than the registrationId field.
        return this.profile.currentRegId();
    }

    /**
     * 推送类型，由子类提供
     */
    public abstract String pushType();

    public abstract void initializeWithCurrentSession();

    /**
     * Called from refreshRegistration during initialize; returning null or an empty string skips
     * registration.
     */
    public abstract String fetchRegistrationId();

    public abstract void onUninitialized();

    @Override
    public void onDestroy() {
        // Only releases receivers; it neither unregisters the device nor clears the initialized
        // flag.
        unregisterReceivers();
    }

    public static class GPC_PUSH_SERVICE_STATE {
        public static final int PUSH_SERVICE_INIT_FAIL = -1;     //push init fail
        public static final int PUSH_SERVICE_INIT_SUCCESS = 1;   //push init success
    }
}
