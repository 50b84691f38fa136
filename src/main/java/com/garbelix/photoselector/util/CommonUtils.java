/*
 * Two static helpers: one returns the display's current width in pixels, the other starts an
 * activity of the given class with optional extras.
 */
package com.garbelix.photoselector.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Screen width and activity start of the selector.
 */
public class CommonUtils {
    public static int getWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void launchActivity(Activity activity, Class<?> target, Bundle extras) {
        Intent intent = new Intent(activity, target);
        // With null extras, the activity starts from a plain intent.
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }
}
