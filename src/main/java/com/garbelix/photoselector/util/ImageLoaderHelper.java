/*
 * Configures the global ImageLoader singleton at most once per process. Synchronization and the
 * isInited check make repeated or concurrent calls return without reconfiguring it, so each screen
 * can call this before displaying images.
 */
package com.garbelix.photoselector.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up Universal-Image-Loader once, with memory and disk caching of the selector's images.
 */
public class ImageLoaderHelper {
    public static synchronized void initImageLoader(Context context) {
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        // The application context keeps the singleton from holding on to the activity that first
        // called this method; up to three threads load images.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(options)
                .threadPoolSize(3)
                .build();
        ImageLoader.getInstance().init(configuration);
    }
}
