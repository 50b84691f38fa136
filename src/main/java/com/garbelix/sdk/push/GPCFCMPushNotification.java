/*
 * FCM provider for BasePushNotification: it keeps the Firebase token in the inherited
 * registrationId and reports FCM as supported only when Google Play services are available. The
 * constructor requests the instance id asynchronously and subscribes to "fcm_token_refresh"; both
 * the completion callback and onNotification overwrite registrationId. fetchRegistrationId returns
 * that cached value or falls back to a direct token read, so an initialize that runs before the
 * async result can still register.
 */
package com.garbelix.sdk.push;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.notification.GPCNotificationCenter;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

public class GPCFCMPushNotification extends BasePushNotification implements GPCNotificationCenter.Observer {

    private static final String FCM_PUSH_TAG = "FCMPush";

    public GPCFCMPushNotification(Context context) {
        super(context);
        ModulesManager.notificationCenter().addObserver("fcm_token_refresh", this);

        // The result lands later on the task's callback, so registrationId may still be unset when
        // initialize runs right after construction.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            LogUtils.e(FCM_PUSH_TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Guards the getToken call below; a failed or empty result leaves
                        // registrationId unchanged.
                        if (task.getResult() == null) {
                            LogUtils.e(FCM_PUSH_TAG, "InstanceIdResult result is null!");
                            return;
                        }

                        // Get new Instance ID token
                        registrationId = task.getResult().getToken();
                        // Log
                        LogUtils.d(FCM_PUSH_TAG, "getInstanceId:" + registrationId);
                    }
                });

        // Registers a failure logger on a separate getInstanceId task, in addition to the failure
        // logging in the completion listener above.
        FirebaseInstanceId.getInstance().getInstanceId().addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                LogUtils.e(FCM_PUSH_TAG, "OnFailureListener", e);
            }
        });
    }

    @Override
    public String fetchRegistrationId() {
        String result = registrationId;

        // With no cached token, getToken is tried directly; if it throws, the result stays null
        // and BasePushNotification skips registration.
        if (TextUtils.isEmpty(registrationId)) {
            result = null;
            try {
                result = FirebaseInstanceId.getInstance().getToken();
            } catch (Exception e) {
                LogUtils.e(FCM_PUSH_TAG, "", e);
            }
        }
        return result;
    }

    @Override
    public boolean isSupported() {
        // 检查设备上是否有可用的 Google Play 服务
        int resultCode;
        try {
            resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        } catch (Exception e) {
            LogUtils.e(FCM_PUSH_TAG, "", e);
            // Any code other than SUCCESS sends control to the unsupported branch below, so an
            // exception always makes FCM unsupported.
            resultCode = 9;
        }
        // 不可用时不支持 FCM
        if (resultCode != ConnectionResult.SUCCESS) {
            LogUtils.w(FCM_PUSH_TAG, "This device FCM is not supported. No valid Google Play Services APK found");
            return false;
        }
        return true;
    }

    @Override
    public void onNotification(GPCNotification notification) {
        // Replaces the base handler: any notification this object observes has its object cast to
        // String and stored as registrationId.
        registrationId = (String) notification.getObject();
    }

    @Override
    public String pushType() {
        return GPCPushType.FCM.toString();
    }

    @Override
    public void initializeWithCurrentSession() {
        // Uses the user id of the session manager's current session.
        initialize(GPCSessionManager.sharedInstance().currentSession().getUserId());
    }

    @Override
    public void onUninitialized() {
        // Only the token-refresh subscription is removed here; BasePushNotification.uninitialize
        // removes the "session_has_been_invalid" one.
        ModulesManager.notificationCenter().removeObserver("fcm_token_refresh", this);
    }
}
