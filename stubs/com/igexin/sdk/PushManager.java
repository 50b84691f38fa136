/*
 * Stand-in for the GeTui push SDK (com.igexin.sdk.PushManager). Initializing gives this app install a
 * client id (kept across starts) and hands it to the app's GTIntentService subclasses, as the SDK does
 * once it has connected.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.UUID;

public class PushManager {
    private static final String PREFS = "getui_sdk";
    private static final String CLIENT_ID = "client_id";
    private static PushManager instance;

    public static synchronized PushManager getInstance() {
        if (instance == null) instance = new PushManager();
        return instance;
    }

    public void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String clientId = prefs.getString(CLIENT_ID, null);
        if (clientId == null) {
            // The client id is a random UUID made on the device with no server contact, whereas
            // GeTui's client id is assigned by its push service when the device registers.
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(CLIENT_ID, clientId).apply();
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services == null) return;
            for (ServiceInfo service : info.services) {
                Class<?> type;
                try {
                    type = Class.forName(service.name);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                if (!GTIntentService.class.isAssignableFrom(type) || java.lang.reflect.Modifier.isAbstract(type.getModifiers())) continue;
                context.startService(new Intent(GTIntentService.ACTION_CLIENT_ID).setClassName(context, service.name)
                        .putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }
}
