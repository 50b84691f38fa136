/*
 * Relays configuration and time-sync notifications from the SDK's notification center to other
 * components as an Android broadcast carrying a JSON payload. onPreInit stores the context and
 * then subscribes the observer to both notification names, and onDestroy unsubscribes it. In
 * between, each matching notification becomes one sendBroadcastReceiver call. The metadata from
 * the latest primary config is kept in a field and reused by later time-sync broadcasts.
 */
package com.garbelix.sdk.utils.modules;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.notification.GPCNotificationCenter;
import com.garbelix.sdk.notification.bean.LoadedPrimaryAppConfigEvent;
import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * configuration sync module
 */
public class ConfigurationSyncModule implements Module {
    private static final String TAG = "ConfigurationSyncModule";
    private Context context;
    /**
     * Starts empty, so a time_sync that arrives before any primary config broadcasts an empty
     * metaConfig.
     */
    public String metaData = "";
    private GPCNotificationCenter.Observer observer = new GPCNotificationCenter.Observer() {
        @Override
        public void onNotification(GPCNotification notification) {
            if ("primary_app_config_notification".equals(notification.getName())) {
                // A notification whose payload is missing or of another type is dropped without a
                // broadcast.
                if (notification.getObject() == null ||
                        !(notification.getObject() instanceof LoadedPrimaryAppConfigEvent)) {
                    return;
                }
                LoadedPrimaryAppConfigEvent event = (LoadedPrimaryAppConfigEvent) notification.getObject();
                if (event.getTime() == null) {
                    LogUtils.e(TAG, "Primary config time is null");
                    return;
                }
                // The server time arrives in seconds and is converted to milliseconds, so 12
                // becomes 12000. A null timestamp falls back to the device wall clock.
                long serverTimestamp = event.getTime().getTimestamp() == null
                        ? System.currentTimeMillis() : event.getTime().getTimestamp() * 1000L;
                metaData = event.getPrimaryAppConfig().getMetaData();
                // elapsedRealtime gives milliseconds since boot, and it is sent together with the
                // server time so both readings are captured at the same moment.
                sendBroadcastReceiver(serverTimestamp, SystemClock.elapsedRealtime(), metaData, "primary_app_config_notification") ;
            } else if ("time_sync".equals(notification.getName())) {
                LogUtils.d(TAG, "TIME_SYNC");
                // The notification object must be a boxed Long for this unboxing cast to succeed.
                long timeSyncObject = (long) notification.getObject();
                sendBroadcastReceiver(timeSyncObject, SystemClock.elapsedRealtime(), metaData, "time_sync");
            }
        }
    };

    @Override
    public void onDestroy() {
        ModulesManager.notificationCenter().removeObserver("primary_app_config_notification", observer);
        ModulesManager.notificationCenter().removeObserver("time_sync", observer);
    }

    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {
        this.context = context;
        // The context is assigned before subscribing, so sendBroadcastReceiver never runs with a
        // null context once notifications start arriving.
        ModulesManager.notificationCenter().addObserver("primary_app_config_notification", observer);
        ModulesManager.notificationCenter().addObserver("time_sync", observer);
    }

    @Override
    public void onAsyncInit() {
    }

    @Override
    public void onInitFinish() {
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

    public void sendBroadcastReceiver(long serverTimestamp, long underDeviceStandbyTime,
                                      String metaData, String type) {
        // broadcast send configuration synchronization interface data.
        Intent intent = new Intent("GPC_APIGATEWAY_CONFIGRATION_SYNCHRONIZE");

        JSONObject dataJSONObject = new JSONObject();
        try {
            dataJSONObject.put("v", "1");
            dataJSONObject.put("serverTimestamp", serverTimestamp);
            dataJSONObject.put("underDeviceStandbyTime", underDeviceStandbyTime);
            dataJSONObject.put("metaConfig", metaData);
            dataJSONObject.put("_type", type);
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
        }

        intent.putExtra("data", dataJSONObject.toString());
        context.sendBroadcast(intent);
    }
}
