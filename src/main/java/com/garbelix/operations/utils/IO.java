/*
 * Closes a Closeable quietly: null is skipped and any exception from close is swallowed, so it
 * fits finally blocks.
 */
package com.garbelix.operations.utils;

import java.io.Closeable;

/**
 * Closes streams, ignoring null and failures.
 */
public class IO {
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
