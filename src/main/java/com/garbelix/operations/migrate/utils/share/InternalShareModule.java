package com.garbelix.operations.migrate.utils.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.utils.modules.Module;

import java.io.File;

/**
 * Shares text and an image through the system chooser.
 */
public class InternalShareModule implements Module {

    /**
     * Opens the chooser for a message of title and text; a local image file or content URI goes
     * with it as the stream. Returns the intent that was started.
     */
    public Intent share(Activity activity, String title, String text, String image) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_SUBJECT, title == null ? "" : title);
        send.putExtra(Intent.EXTRA_TEXT, text == null ? "" : text);
        send.setType("text/plain");
        if (!TextUtils.isEmpty(image)) {
            Uri uri = image.startsWith("content:") || image.startsWith("file:") ? Uri.parse(image) : Uri.fromFile(new File(image));
            send.putExtra(Intent.EXTRA_STREAM, uri);
            send.setType("image/*");
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        Intent chooser = Intent.createChooser(send, title);
        activity.startActivity(chooser);
        return chooser;
    }

    @Override
    public void onPreInit(Context context, Configuration configuration) {
    }

    @Override
    public void onAsyncInit() {
    }

    @Override
    public void onInitFinish() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onIGXIdChange(String oldIGXId, String newIGXId) {
    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {
    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {
    }
}
