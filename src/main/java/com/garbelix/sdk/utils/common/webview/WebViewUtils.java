/*
 * Opens a URL outside the app by starting an ACTION_VIEW intent, and logs and swallows any
 * failure. The Context and Activity overloads of showURL each delegate to the showURLWithOuterView
 * overload that matches their parameter's static type. Both of those bodies do the same work.
 */
package com.garbelix.sdk.utils.common.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garbelix.sdk.jarvis.utils.JLogUtils;

public class WebViewUtils {
    private static final String TAG = "WebViewUtils";


    public static void showURL(final Context context, String URL) {
        // Here context is typed Context, so this call resolves to the Context overload below, not
        // the Activity one.
        showURLWithOuterView(context, URL);
    }


    public static void showURLWithOuterView(final Activity context, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            JLogUtils.e(TAG, "", e);
        }
    }

    public static void showURL(final Activity activity, String url) {
        showURLWithOuterView(activity, url);
    }

    public static void showURLWithOuterView(final Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            JLogUtils.e(TAG, "", e);
        }
    }

}
