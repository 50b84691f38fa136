/*
 * Resolves the SDK's storage directories from an Android Context during onPreInit, preferring the
 * app-specific external directories and falling back to internal storage when Android returns null
 * for them. Path getters join fixed subfolder names onto the file root on each call, and cache
 * file names are replaced by the MD5 string of the given name. onAsyncInit empties the temp folder
 * by deleting and recreating it, so it must run after onPreInit has set that path.
 */
package com.garbelix.sdk.utils.modules;

import android.content.Context;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.util.FileUtils;
import com.garbelix.util.LogUtils;
import com.garbelix.util.MD5;

import java.io.File;

public class PathModule implements Module{

    private static final String TAG = "PathModule";
    private Context context;

    private String cacheRootDir;
    private String fileRootDir;

    private String loopCleanDir;

    private static final String DATA_CACHE_PATH_NAME = "data_cache";
    private static final String HTTP_RESPONSE_CACHE_PATH_NAME = "http_response_cache";
    private static final String STORE_CACHE_PATH_NAME = "items_cache";

    /**
     * 获取缓存文件路径
     */
    public String getDataCacheFilePath(String fileName) {
        MD5 md = new MD5();
        // The name is hashed, so any characters in fileName end up as a fixed-format file name
        // inside the data cache folder.
        String name = md.getMD5ofStr((fileName));
        return getDataCachePath() + name;
    }

    @Override
    public void onAsyncInit() {
        try {
            // Delete then create leaves an empty temp directory after each async init; any failure
            // is only logged.
            FileUtils.deleteDirectory(loopCleanDir);
            FileUtils.createDirectory(loopCleanDir);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onGameIdChange(String oldid, String newid) {
    }

    @Override
    public void onInitFinish() {
    }

    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {
        this.context = context;
        // Android returns null here when shared external storage is unavailable, which triggers
        // the internal cache fallback.
        File internalCacheDir = context.getExternalCacheDir();
        if (internalCacheDir != null) {
            cacheRootDir = context.getExternalCacheDir().getAbsolutePath();
        } else {
            cacheRootDir = context.getCacheDir().getAbsolutePath();
        }

        File filesDir = context.getExternalFilesDir(null);
        if (filesDir != null) {
            fileRootDir = context.getExternalFilesDir(null).getAbsolutePath();
        } else {
            fileRootDir = context.getFilesDir().getAbsolutePath();
        }

        // Uses the same root choice as fileRootDir, so the loop-clean directory is that root plus
        // "/temp".
        if (context.getExternalFilesDir(null) != null) {
            loopCleanDir = context.getExternalFilesDir(null).getAbsolutePath();
        } else {
            loopCleanDir = context.getFilesDir().getAbsolutePath();
        }
        loopCleanDir += "/temp";
    }

    @Override
    public void onSessionIdChange(String oldid, String newid) {
    }

    @Override
    public void onUserIdChange(String oldid, String newid) {
    }

    /**
     * 获取缓存文件路径
     */
    public String getDataCacheFilePath(String module,String fileName) {
        MD5 md = new MD5();
        String name = md.getMD5ofStr(fileName);
        // The module name becomes a subfolder, for example module "cfg" gives the data cache path,
        // then "cfg", a separator and the hashed name.
        return getDataCachePath()+module+File.separator+name;
    }

    /**
     * The files root. The log directory is built from it.
     */
    public String getFileRootDir() {
        return fileRootDir;
    }

    public String getDataCachePath() {
        return fileRootDir + File.separator + DATA_CACHE_PATH_NAME + File.separator;
    }

    public String getHttpResponsCachePath() {
        return fileRootDir + File.separator + HTTP_RESPONSE_CACHE_PATH_NAME + File.separator;
    }

    public String getInStorePriceCachePath() {
        return fileRootDir + File.separator + STORE_CACHE_PATH_NAME + File.separator;
    }

    public String getLogStrogeDir() {
        return getFileRootDir() + "/sdk-log";
    }

    public String getLoopCleanDir() {
        return loopCleanDir;
    }

    /**
     * Returns the cache root, not the temp folder that onAsyncInit clears.
     */
    public String getTempDir() {
        return cacheRootDir;
    }

    /**
     * The setters change the roots used by later getter calls, but loopCleanDir keeps the value
     * computed in onPreInit.
     */
    public void setCacheRootDir(String cacheRootDir) {
        this.cacheRootDir = cacheRootDir;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setFileRootDir(String fileRootDir) {
        this.fileRootDir = fileRootDir;
    }
}
