/*
 * FileHelper's file calls are wrapped in AsyncTask, so file work runs on the serial background
 * queue and each result reaches its listener on the main thread. Each outcome is reported as an
 * exception plus a value: the none-exception on success, or an exception with CACHE_ERROR_CODE and
 * the operation's name on failure. All three methods use execute, so cache operations run one
 * after another, in call order, together with other serial tasks.
 */
package com.garbelix.util;

import com.garbelix.sdk.error.GPCException;

import java.io.File;

/**
 * Reads, writes and clears cache files off the calling thread; listeners are called on the main
 * thread with a none-exception on success.
 */
public class CacheUtils {

    /**
     * Code of the exception given when a cache file can't be read, written or cleared.
     */
    public static final String CACHE_ERROR_CODE = "-1";

    public interface ReadCacheListener {
        void onComplete(GPCException exception, String data);
    }

    public interface WriteCacheListener {
        void onComplete(GPCException exception, boolean isSuccess);
    }

    public interface ClearCacheListener {
        void onComplete(GPCException exception, boolean success);
    }

    /**
     * The listener must be non-null; it is called without a check on the main thread.
     */
    public static void readCacheAync(final String filePath, final ReadCacheListener listener) {
        new AsyncTask<Void, Void, String>() {
            @Override
            public String doInBackground(Void... voids) {
                return FileHelper.readStringFromFile(filePath);
            }

            @Override
            public void onPostExecute(String data) {
                // A null read counts as failure, and the listener then gets "" instead of null.
                if (data == null) {
                    listener.onComplete(GPCException.exception(CACHE_ERROR_CODE, "cache read"), "");
                } else {
                    listener.onComplete(GPCException.noneException(), data);
                }
            }
        }.execute();
    }

    public static void writeCacheAync(final String filePath, final String data, final WriteCacheListener listener) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            public Boolean doInBackground(Void... voids) {
                // The && short-circuits, so the write is tried only when the file exists or could
                // be created.
                return FileHelper.createFileIfNotExist(filePath) && FileHelper.writeStringToFile(filePath, data);
            }

            @Override
            public void onPostExecute(Boolean success) {
                // Unboxing is safe here because doInBackground always returns true or false, never
                // null.
                listener.onComplete(success ? GPCException.noneException()
                        : GPCException.exception(CACHE_ERROR_CODE, "cache write"), success);
            }
        }.execute();
    }

    /**
     * Deletes the folder and everything in it; a folder that isn't there counts as cleared.
     */
    public static void clearSpecifiedCacheAync(final String dirPath, final ClearCacheListener listener) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            public Boolean doInBackground(Void... voids) {
                File dir = new File(dirPath);
                // File.delete removes only an empty directory, so the contents are deleted first;
                // any file left behind makes the final delete fail and report failure.
                FileHelper.deleteFilesInDir(dirPath);
                return !dir.exists() || dir.delete();
            }

            @Override
            public void onPostExecute(Boolean success) {
                listener.onComplete(success ? GPCException.noneException()
                        : GPCException.exception(CACHE_ERROR_CODE, "cache clear"), success);
            }
        }.execute();
    }
}
