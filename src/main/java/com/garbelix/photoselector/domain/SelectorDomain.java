package com.garbelix.photoselector.domain;

import com.garbelix.photoselector.ui.PhotoSelectorActivity;

/**
 * Where the selector's albums and media come from; the listeners are called on the main thread.
 */
public interface SelectorDomain {
    /**
     * Each call returns at once; the result arrives later through the listener.
     */
    void updateAlbum(PhotoSelectorActivity.OnLocalAlbumListener listener);

    void getAlbum(String name, PhotoSelectorActivity.OnLocalReccentListener listener);

    void getReccent(PhotoSelectorActivity.OnLocalReccentListener listener);
}
