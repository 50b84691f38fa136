package com.garbelix.operations.migrate.utils.modules.cache;

import com.garbelix.operations.migrate.error.GPCException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One file a key in a cache directory; reads and writes run one after another on a worker thread.
 */
public class FileCacheAsync implements ICacheAsync {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final File dir;

    public FileCacheAsync(String path) {
        this.dir = new File(path);
    }

    @Override
    public void read(final String key, final ReadCacheListener listener) {
        EXECUTOR.execute(() -> {
            File file = new File(dir, key);
            if (!file.isFile()) {
                listener.onComplete(GPCException.noneException(), null);
                return;
            }
            try {
                listener.onComplete(GPCException.noneException(), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                listener.onComplete(GPCException.exception("5001"), null);
            }
        });
    }

    @Override
    public void write(final String key, final String value, final WriteCacheListener listener) {
        EXECUTOR.execute(() -> {
            try {
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("can't create " + dir);
                }
                Files.write(new File(dir, key).toPath(), value.getBytes(StandardCharsets.UTF_8));
                if (listener != null) listener.onComplete(GPCException.noneException(), true);
            } catch (IOException e) {
                if (listener != null) listener.onComplete(GPCException.exception("5002"), false);
            }
        });
    }
}
