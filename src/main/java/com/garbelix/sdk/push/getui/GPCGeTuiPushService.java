/*
 * Wraps the GeTui PushService, adding a debug log at construction and at each lifecycle callback
 * while the superclass does the work. onStartCommand and onBind return exactly what the superclass
 * returns.
 */
package com.garbelix.sdk.push.getui;

import android.content.Intent;
import android.os.IBinder;

import com.garbelix.util.LogUtils;
import com.igexin.sdk.PushService;

public class GPCGeTuiPushService extends PushService {

    private static final String TAG = "GeTuiPushService";

    public GPCGeTuiPushService() {
        LogUtils.d(TAG, "GeTuiPushService construction");
    }

    @Override
    public void onCreate() {
        // The superclass sets itself up before the log line runs.
        super.onCreate();
        LogUtils.d(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        LogUtils.d(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtils.d(TAG, "onLowMemory");
    }

    @Override
    public IBinder onBind(Intent intent) {

        LogUtils.d(TAG, "onBind");
        return super.onBind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy");
    }
}
