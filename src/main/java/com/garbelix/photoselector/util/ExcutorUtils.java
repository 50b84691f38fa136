/*
 * One shared cached thread pool for the selector's thumbnail work. Idle threads are reused, and
 * new ones are made whenever all are busy, with no upper limit.
 */
package com.garbelix.photoselector.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The selector's background threads for thumbnails.
 */
public class ExcutorUtils {
    private static final ExecutorService CACHE = Executors.newCachedThreadPool();

    public static void executeCache(Runnable runnable) {
        CACHE.execute(runnable);
    }
}
