/*
 * Opens an email composer from a Context. sendEmailWithAllApps sends an ACTION_SEND intent of type
 * message/rfc822 through a chooser. If building or starting that intent throws, it falls back to
 * sendEmailWithSystem, which uses ACTION_SENDTO with a mailto: URI. Both add the subject and body
 * only when they are non-empty, and log and swallow their own failures.
 */
package com.garbelix.sdk.utils.common.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.garbelix.sdk.jarvis.utils.JLogUtils;

public class EmailUtils {

    private static final String TAG = "EmailUtils";

    public static void sendEmailWithAllApps(final Context activity, String subject, String email, String message) {
        try {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            // An empty or null subject or body is left out rather than sent as a blank extra.
            if (!TextUtils.isEmpty(subject)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }

            if (!TextUtils.isEmpty(message)) {
                intent.putExtra(Intent.EXTRA_TEXT, message);
            }

            // The message/rfc822 type narrows the chooser to apps that handle email.
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });


            activity.startActivity(Intent.createChooser(intent, "Send Email"));
        } catch (Exception e) {

            JLogUtils.e(TAG, "", e);

            // Retries through the mailto: route when the send chooser could not be started.
            sendEmailWithSystem(activity, subject, email, message);
        }
    }

    public static void sendEmailWithSystem(final Context activity, String subject, String email, String message) {
        try {
            // Here the address travels in the mailto: URI instead of EXTRA_EMAIL.
            Uri uri = Uri.parse("mailto:" + email);
            Intent intent = new Intent(Intent.ACTION_SENDTO);

            if (!TextUtils.isEmpty(subject)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }

            if (!TextUtils.isEmpty(message)) {
                intent.putExtra(Intent.EXTRA_TEXT, message);
            }

            intent.setData(uri);

            activity.startActivity(Intent.createChooser(intent, "Send Email"));

        } catch (Exception e) {
            JLogUtils.e(TAG, "", e);
        }
    }

}
