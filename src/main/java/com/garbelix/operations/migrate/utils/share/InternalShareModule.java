package com.garbelix.operations.migrate.utils.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.utils.modules.Module;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.migrate.utils.modules.PathModule;
import com.garbelix.util.FileUtils;

import java.io.File;

/**
 * Shares text and an image through the system chooser.
 */
public class InternalShareModule implements Module {

    /**
     * Opens the chooser for a message of title and text; a content URI goes with it as the stream,
     * a local image file as a content URI of the share folder. Returns the intent that was started.
     */
    public Intent share(Activity activity, String title, String text, String image) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_SUBJECT, title == null ? "" : title);
        send.putExtra(Intent.EXTRA_TEXT, text == null ? "" : text);
        send.setType("text/plain");
        if (!TextUtils.isEmpty(image)) {
            Uri uri = image.startsWith("content:") ? Uri.parse(image) : shareUri(activity, image.startsWith("file:") ? Uri.parse(image).getPath() : image);
            send.putExtra(Intent.EXTRA_STREAM, uri);
            send.setType("image/*");
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        Intent chooser = Intent.createChooser(send, title);
        activity.startActivity(chooser);
        return chooser;
    }

    /** A file leaves the app only as a copy in the share folder, served by its file provider. */
    private Uri shareUri(Context context, String path) {
        PathModule.FileProviderEntity provider = ModulesManager.pathModule().getShareMediaFileProvider();
        File copy = new File(provider.getPath(), new File(path).getName());
        FileUtils.copyFile(new File(path), copy);
        return FileProvider.getUriForFile(context, provider.getAuthority(), copy);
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
