/*
 * Starts GeTui push for a user. It records the user id and the configured game id in
 * GPCGeTuiPushStorageService, clears the stored registration id when asked, and then initializes
 * the GeTui PushManager. The intent service reads these stored values when the SDK reports a
 * client id, so they are written before PushManager.initialize is called.
 */
package com.garbelix.sdk.push.getui;

import android.content.Context;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.push.BasePushNotification;
import com.garbelix.sdk.push.GPCPushType;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.DeviceUtil;
import com.garbelix.util.LogUtils;
import com.igexin.sdk.PushManager;

public class GPCGeTuiPushNotification extends BasePushNotification {

    private static final String TAG = "GeTuiPush";
    /**
     * Set only by initializeWithCurrentSession and consumed once by initGeTuiService, so a plain
     * initialize(userId) call keeps the stored regId.
     */
    private boolean resetRegIdOnInit = false;

    public GPCGeTuiPushNotification(Context context) {
        super(context);
    }

    @Override
    public String pushType() {
        return GPCPushType.GETUI.toString();
    }

    @Override
    public String fetchRegistrationId() {

        return "";
    }

    @Override
    public void initializeWithCurrentSession() {
        resetRegIdOnInit = true;
        initialize(GPCSessionManager.sharedInstance().currentSession().getUserId());
    }

    @Override
    public void initialize(String userId) {
        LogUtils.i(TAG, "packagename:" + DeviceUtil.getAppPackageName(this.context));
        LogUtils.i(TAG, "userId:" + userId);

        // Base initialization runs before the GeTui service is started.
        super.initialize(userId);
        initGeTuiService(userId);
    }

    @Override
    public boolean isSupported() {

        return true;
    }

    @Override
    public void onUninitialized() {

    }

    /**
     * 初始化推送
     *
     * @param userId 用户id
     */
    private void initGeTuiService(String userId) {
        LogUtils.i(TAG, "initGeTuiService.");
        GPCGeTuiPushStorageService geTuiPushStorageService = new GPCGeTuiPushStorageService(
                ModulesManager.getContext());
        // userId must be non-null because equals is called on it; the write is skipped when the
        // stored value already matches.
        if (!userId.equals(geTuiPushStorageService.currentUserId())) {
            geTuiPushStorageService.setUserId(userId);
        }
        // The game id is rewritten on every initialization from the current configuration.
        geTuiPushStorageService.setGameId(GPCConfigurationManager.sharedInstance().configuration().getGameId());

        if (resetRegIdOnInit) {
            resetRegIdOnInit = false;
            geTuiPushStorageService.setRegId("");
        }

        PushManager.getInstance().initialize(ModulesManager.getContext());

    }
}
