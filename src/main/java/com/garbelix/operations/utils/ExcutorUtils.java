/*
 * Runs work on one shared cached thread pool, which reuses idle threads and creates new ones as
 * needed, so submitted work doesn't queue.
 */
package com.garbelix.operations.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads of the operations SDK.
 */
public class ExcutorUtils {
    private static final ExecutorService CACHED = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        CACHED.execute(runnable);
    }
}
