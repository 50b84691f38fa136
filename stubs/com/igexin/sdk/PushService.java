/* Stand-in for the GeTui push SDK (com.igexin.sdk.PushService): the SDK's long-running service. */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This service holds no push connection and only asks to be restarted, unlike the SDK's
        // service.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
