/*
 * Drives a device's push registration from the client side. refreshToken needs a logged-in user;
 * it posts a token-refresh event for FCM or ADM and then calls registerDevice. registerDevice asks
 * the device service to register, and on success it broadcasts a state intent and stores the user,
 * token, game and app version in the notification profile. unregister mirrors this with its own
 * states and, on success, clears the stored values. selectLastRegId decides which earlier token
 * travels with a registration.
 */
package push.device;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCIdsManager;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.push.GPCPushNotificationProfile;
import com.garbelix.sdk.push.GPCPushType;
import com.garbelix.sdk.push.service.DeviceRegistrationListener;
import com.garbelix.sdk.push.service.DeviceService;
import com.garbelix.sdk.push.service.DeviceUnregistrationListener;
import com.garbelix.sdk.utils.factory.MiscFactory;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.DeviceUtil;
import com.garbelix.util.LogUtils;

public class PushRegistrar {
    public static final String TAG = "MobileDeviceService";
    /**
     * Every state change goes out as a broadcast with this action, with the int state under
     * STATE_EXTRA.
     */
    public static final String STATE_ACTION = "com.garbelix.sdk.push.PUSH_SERVICE_STATE_ACTION";
    public static final String STATE_EXTRA = "com.garbelix.sdk.push.PUSH_SERVICE_STATE";

    public Context context;
    public DeviceService deviceService;
    public GPCPushNotificationProfile notificationProfile;

    public PushRegistrar(Context context) {
        this.context = context;
        this.deviceService = MiscFactory.getDeviceService();
        this.notificationProfile = new GPCPushNotificationProfile(context);
    }

    /**
     * Only the unregistration states have names here; registration broadcasts the literals 1 and
     * -1.
     */
    public static class PushState{
        public static final int UNREGISTERED = 2;
        public static final int UNREGISTER_FAILED = -2;
    }

    public void refreshToken(String typeStr, String regId) {
        // Without a session or user id the method returns silently, so nothing is posted,
        // registered or broadcast.
        if(GPCSessionManager.sharedInstance().currentSession() == null ||
                GPCSessionManager.sharedInstance().currentSession().getUserId() == null) {
            return;
        }

        LogUtils.d(TAG, "ADID:" + GPCIdsManager.sharedInstance().getADID());
        // A missing notification center also stops the method before registration.
        if(ModulesManager.notificationCenter() == null) {
            LogUtils.e(TAG, "notificationCenter is null!!!");
            return;
        }

        String tokenEvent = "";
        // The type is compared with the enum's string form; any other type posts no event but
        // still goes on to registration.
        if(GPCPushType.FCM.toString().equals(typeStr))
            tokenEvent = "fcm_token_refresh";
        else if(GPCPushType.ADM.toString().equals(typeStr))
            tokenEvent = "adm_token_refresh";
        else tokenEvent = "";
        if(!TextUtils.isEmpty(tokenEvent)) {
            GPCNotification notificationInfo = new GPCNotification(tokenEvent, regId);
            ModulesManager.notificationCenter().postNotification(notificationInfo);
        }

        registerDevice(typeStr, regId, GPCIdsManager.sharedInstance().getADID(),
                GPCSessionManager.sharedInstance().currentSession().getUserId(),
                GPCConfigurationManager.sharedInstance().configuration().getGameId());
    }

    /**
     * Broadcasts are dropped, with only a warning logged, when no context was given.
     */
    public void broadcastState(int state){
        LogUtils.i(TAG, "notifyState:" + state);
        if(context == null){
            LogUtils.w(TAG, "notifyState:context == null");
            return;
        }

        Intent intent = new Intent(STATE_ACTION);
        intent.putExtra(STATE_EXTRA, state);

        context.sendBroadcast(intent);
    }

    /**
     * Passing empty strings and version 0 is how unregister clears the stored values.
     */
    public void storeRegistration(String userId, String regId, String gameId, int appVersion) {
        if(notificationProfile == null) {
            LogUtils.w(TAG, "storePushNotificationInfos:pushNotificationProfile == null");
            return;
        }
        notificationProfile.storePushNotificationInfos(userId, regId, gameId, appVersion);
    }

    public void registerDevice(String typeStr, final String regId, final String adid, final String userId,
                                  final String gameId) {
        LogUtils.i(TAG, "register:" + regId
                + "," + adid
                + "," + userId
                + "," + gameId);

        // The registration request uses the configured game id and the context from
        // ModulesManager, while the gameId argument is used only when storing on success.
        deviceService.registerDevice(ModulesManager.getContext(),
                GPCConfigurationManager.sharedInstance().configuration().getGameId(), typeStr, regId,
                selectLastRegId(regId, notificationProfile.currentRegId()),
                userId, adid, new DeviceRegistrationListener() {
            @Override
            public void onDeviceRegistrationFinished(GPCException exception) {
                // 1 = registered, -1 = registration failed
                if (exception.isNone()) {
                    broadcastState(1);
                    // Registration details are stored only after the server confirms; on failure
                    // the profile keeps its earlier token.
                    storeRegistration(userId, regId, gameId, DeviceUtil.getAppVersionCode(context));
                } else {
                    broadcastState(-1);
                }
            }
        });
    }

    /**
     * Returns the previous token only when it differs from the new one: new "abc" with last "xyz"
     * gives "xyz"; new "abc" with last "abc" gives ""; a null last gives "".
     */
    public String selectLastRegId(String newRegId, String lastRegId) {
        if(TextUtils.equals(newRegId, lastRegId))
            lastRegId = "";
        return lastRegId==null?"":lastRegId;
    }

    public void unregister(String regId) {
        deviceService.unregisterDevice(regId, new DeviceUnregistrationListener() {
            @Override
            public void onDeviceUnregistrationFinished(GPCException exception) {
                if (exception.isNone()) {
                    broadcastState(PushState.UNREGISTERED);
                    storeRegistration("", "", "", 0);
                } else {
                    broadcastState(PushState.UNREGISTER_FAILED);
                }
            }
        });
    }

}
