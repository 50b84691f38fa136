/*
 * Reports the app as in the foreground when the started-activity count kept in
 * SDKActivityStatistics is above zero.
 */
package com.garbelix.util.backgroundcheck;

import android.content.Context;
import android.util.Log;

public class SDKBackgroundUtil {
    private final static String TAG = "SDKBackgroundUtil";

    /**
     * The context argument is not read. A count of zero or below gives false.
     */
    public static boolean isAppInForeground(final Context context) {
        Log.i(TAG, "SDKActivityStatistics getCount:"+SDKActivityStatistics.sharedInstance().getCount());
        return  SDKActivityStatistics.sharedInstance().getCount() > 0;
    }

}
