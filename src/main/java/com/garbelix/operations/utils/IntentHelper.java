package com.garbelix.operations.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Intents of the host app.
 */
public class IntentHelper {
    /** The app's launcher intent, as a new task; null if the app has no launcher activity. */
    public static Intent getAppLaunchIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // NEW_TASK lets a non-activity context start the intent; CLEAR_TOP drops activities
            // above a running launcher instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }
}
