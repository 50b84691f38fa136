/*
 * Implements SelectorDomain by reading through AlbumController on a new thread for each call, then
 * posting the result to the main looper so listeners run on the UI thread. Each request starts its
 * own thread, and nothing cancels or orders them, so two quick requests may deliver their results
 * in either order.
 */
package com.garbelix.photoselector.domain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garbelix.photoselector.controller.AlbumController;
import com.garbelix.photoselector.model.AlbumModel;
import com.garbelix.photoselector.model.PhotoModel;
import com.garbelix.photoselector.ui.PhotoSelectorActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Images only: albums and images of MediaStore, read on a worker thread.
 */
public class PhotoSelectorDomain implements SelectorDomain {
    private final AlbumController albumController;
    /**
     * Handler bound to the main looper, shared by all three loaders to hand results back to the UI
     * thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public PhotoSelectorDomain(Context context) {
        albumController = new AlbumController(context);
    }

    @Override
    public void updateAlbum(final PhotoSelectorActivity.OnLocalAlbumListener listener) {
        new Thread(() -> {
            // The album map's values are copied into a list and sorted by AlbumModel's natural
            // ordering before delivery.
            List<AlbumModel> albums = new ArrayList<>(albumController.getAlbums().values());
            Collections.sort(albums);
            main.post(() -> listener.onAlbumLoaded(albums));
        }).start();
    }

    @Override
    public void getAlbum(final String name, final PhotoSelectorActivity.OnLocalReccentListener listener) {
        new Thread(() -> {
            List<PhotoModel> photos = albumController.getAlbum(name);
            main.post(() -> listener.onPhotoLoaded(photos));
        }).start();
    }

    @Override
    public void getReccent(final PhotoSelectorActivity.OnLocalReccentListener listener) {
        new Thread(() -> {
            List<PhotoModel> photos = albumController.getCurrent();
            main.post(() -> listener.onPhotoLoaded(photos));
        }).start();
    }
}
