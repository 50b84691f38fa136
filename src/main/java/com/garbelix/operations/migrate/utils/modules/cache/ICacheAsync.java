package com.garbelix.operations.migrate.utils.modules.cache;

import com.garbelix.operations.migrate.error.GPCException;

/**
 * A string cache whose reads and writes finish off the caller's thread.
 */
public interface ICacheAsync {
    void read(String key, ReadCacheListener listener);

    void write(String key, String value, WriteCacheListener listener);

    interface ReadCacheListener {
        /** value is null when nothing is cached under the key. */
        void onComplete(GPCException e, String value);
    }

    interface WriteCacheListener {
        void onComplete(GPCException e, boolean success);
    }
}
