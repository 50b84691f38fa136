/*
 * ADM provider for BasePushNotification: it checks that the ADM library exists and the device
 * supports it, reads the ADM registration id or starts registration, and unregisters from ADM on
 * teardown. It observes "adm_token_refresh" from construction until onUninitialized, but the
 * inherited onNotification acts only on session invalidation.
 */
package com.garbelix.sdk.push;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.messaging.ADM;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

public class GPCADMPushNotification extends BasePushNotification {

    private static final String ADM_PUSH_TAG = "ADMPush";

    private ADM adm;

    public GPCADMPushNotification(Context context) {
        super(context);
        ModulesManager.notificationCenter().addObserver("adm_token_refresh", this);
    }

    @Override
    public String fetchRegistrationId() {
        // 没有注册 ID 时发起注册，结果异步返回
        String regId = adm.getRegistrationId();
        // An empty id means ADM has not registered yet; startRegister returns at once and the id
        // arrives later through the ADM callback, so this call still returns the empty value.
        if (TextUtils.isEmpty(regId)) {
            adm.startRegister();
        }
        return regId;
    }

    @Override
    public boolean isSupported() {
        boolean supported = false;
        try {
            Class.forName("com.amazon.device.messaging.ADM");
            supported = true;
        } catch (ClassNotFoundException e) {
            LogUtils.e(ADM_PUSH_TAG, "", e);
        }

        if (supported) {
            // adm is assigned only here, so isSupported must run before fetchRegistrationId or
            // onUninitialized. initialize and teardown both call it first, and if the class is
            // missing supported stays false and adm is not touched.
            adm = new ADM(context);
            if (adm.isSupported()) {
                supported = true;
            } else {
                supported = false;
            }
        }

        return supported;
    }

    @Override
    public void onUninitialized() {
        // Starts ADM unregistration only when an id exists; the result arrives asynchronously
        // through the ADM callback.
        if (adm.getRegistrationId() != null) {
            adm.startUnregister();
        }
        ModulesManager.notificationCenter().removeObserver("adm_token_refresh", this);
    }

    @Override
    public String pushType() {
        return GPCPushType.ADM.toString();
    }

    @Override
    public void initializeWithCurrentSession() {
        initialize(GPCSessionManager.sharedInstance().currentSession().getUserId());
    }
}
