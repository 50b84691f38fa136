/*
 * Closes any Closeable while swallowing its IOException, for finally blocks where a close failure
 * must not replace the result.
 */
package com.garbelix.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    /**
     * Closes without throwing; null is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignore) {
        }
    }
}
