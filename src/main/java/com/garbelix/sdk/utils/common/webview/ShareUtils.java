/*
 * Builds a plain-text send intent whose body joins the content and the link, and whose subject is
 * the title when one is given. It then opens the system chooser for that intent.
 */
package com.garbelix.sdk.utils.common.webview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Shares a page's text and link through the system's share sheet.
 */
public class ShareUtils {
    public static void share(Context context, String title, String content, String link) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(content)) text.append(content);
        if (!TextUtils.isEmpty(link)) {
            // A newline goes only between two non-empty parts: content "Hi" and link "L" give
            // "Hi\nL", and a link alone gives "L".
            if (text.length() > 0) text.append('\n');
            text.append(link);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (!TextUtils.isEmpty(title)) send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, title);
        // Needed because the context may not be an activity, and starting an activity from a
        // non-activity context requires a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
