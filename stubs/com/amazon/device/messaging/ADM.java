/*
 * Stand-in for Amazon Device Messaging (com.amazon.device.messaging.ADM). ADM runs only on Amazon
 * devices; elsewhere it is not supported. Registering makes a registration id for this app, keeps it,
 * and hands it to the app's ADMMessageHandlerBase service, as the ADM service does.
 */
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public class ADM {
    static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";
    private static final String PREFS = "amazon_device_messaging";

    private final Context context;

    public ADM(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public boolean isSupported() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public String getRegistrationId() {
        return prefs().getString(EXTRA_REGISTRATION_ID, null);
    }

    public void startRegister() {
        Intent intent = new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName());
        if (!isSupported()) {
            intent.putExtra(EXTRA_ERROR, "SERVICE_NOT_AVAILABLE");
        } else {
            String id = getRegistrationId();
            if (id == null) {
                id = "amzn1.adm-registration.v3." + UUID.randomUUID().toString().replace("-", "");
                prefs().edit().putString(EXTRA_REGISTRATION_ID, id).apply();
            }
            intent.putExtra(EXTRA_REGISTRATION_ID, id);
        }
        context.startService(intent);
    }

    public void startUnregister() {
        String id = getRegistrationId();
        if (id == null) return;
        prefs().edit().remove(EXTRA_REGISTRATION_ID).apply();
        context.startService(new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName()).putExtra(EXTRA_UNREGISTERED, id));
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
