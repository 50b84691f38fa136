/*
 * Works out the app's storage roots and builds the SDK's file paths from them. onPreInit uses the
 * external cache and files directories when the platform provides them, and the internal ones
 * otherwise. Most getters append a fixed subfolder to the files root and end with a separator, so
 * callers can append a file name directly. onAsyncInit creates the resource-storage folder and
 * empties and recreates the internal share folder. The getters are meant for use after onPreInit
 * or the setters; before that the roots are null, and Java string concatenation then yields paths
 * that start with "null".
 */
package com.garbelix.operations.migrate.utils.modules;

import android.content.Context;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.utils.FileHelper;
import com.garbelix.operations.migrate.utils.MD5;
import com.garbelix.operations.utils.LogUtils;

import java.io.File;

public class PathModule implements Module {

    private static final String RESOURCE_STORAGE_MEDIA_DIR = "ops/resourcestorage/.nomedia";

    private static final String INTERNAL_SHARE_MEDIA_DIR = "ops/share/.nomedia";
    private static final String DATA_CACHE_PATH_NAME = "data_cache";
    private static final String HTTP_RESPONSE_CACHE_PATH_NAME = "http_response_cache";

    private static final String COMMUNITY_UPDATE_CACHE_PATH_NAME = "Community_update";
    private static final String TSH_UPDATE_CACHE_PATH_NAME = "TSH_update";
    private static final String LIVECHAT_UPDATE_CACHE_PATH_NAME = "LiveChat_update";
    private static final String PRIMEMEMBER_UPDATE_CACHE_PATH_NAME = "primemember_update";
    private static final String TAG = "PathModule";
    private String cacheRootDir; //cache 有系统管理，data清除 数据时，也清除cache数据
    private String fileRootDir; //file 文件目录，不能被系统管理。
    private Context context;

    /**
     * Appends the MD5 of cacheName to the data-cache folder, giving a fixed-length file name for
     * any key. For example, "cfg" becomes the files root, then data_cache/, then the hash of
     * "cfg".
     */
    public String getDataCacheFilePath(String cacheName) {
        MD5 md5 = new MD5();
        return getDataCachePath() + md5.getMD5ofStr(cacheName);
    }

    @Override
    public void onAsyncInit() {

        try {
            // The share folder is emptied before it is recreated, so files left from an earlier
            // run are dropped on each async init. Failures are logged and not rethrown.
            FileHelper.createDirectory(getResourceStorageMediaPath());
            FileHelper.deleteFilesInDir(getInternalShareMediaPath());
            FileHelper.createDirectory(getInternalShareMediaPath());
        }catch (Exception e){
            LogUtils.e(TAG,"",e);
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onGameIdChange(String gameId, String juid) {

    }

    @Override
    public void onIGXIdChange(String oldIGX, String newIGX) {

    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onPreInit(Context context, Configuration configuration) {
        this.context = context;
        // getExternalCacheDir and getExternalFilesDir return null when shared storage is
        // unavailable, hence the fallback to internal storage.
        if (context.getExternalCacheDir() != null) {
            cacheRootDir = context.getExternalCacheDir().getAbsolutePath();
        } else {
            cacheRootDir = context.getCacheDir().getAbsolutePath();
        }
        if (context.getExternalFilesDir(null) != null) {
            fileRootDir = context.getExternalFilesDir(null).getAbsolutePath();
        } else {
            fileRootDir = context.getFilesDir().getAbsolutePath();
        }
    }

    @Override
    public void onSessionIdChange(String sessionId, String juid) {

    }

    public String getDataCacheFilePath(String root, String cacheName){
        MD5 md5 = new MD5();
        // Same as the one-argument form, with root as an extra subfolder. Root "img" and name "a"
        // give the files root, then data_cache/img/, then the hash of "a".
        return getDataCachePath() + root +File.separator + md5.getMD5ofStr(cacheName);
    }

    /**
     * The files root; getTempDir gives the cache root.
     */
    public String getFileRootDir() {
        return fileRootDir;
    }

    public String getCommunityUpdateCachePath() {
        return fileRootDir + File.separator + COMMUNITY_UPDATE_CACHE_PATH_NAME + File.separator;
    }

    public String getDataCachePath() {
        return fileRootDir + File.separator + DATA_CACHE_PATH_NAME + File.separator;
    }

    public String getHttpResponsCachePath() {
        return fileRootDir + File.separator + HTTP_RESPONSE_CACHE_PATH_NAME + File.separator;
    }

    /**
     * 内部分享文件目录
     */
    public String getInternalShareMediaPath(){
        return getFileRootDir() + File.separator + INTERNAL_SHARE_MEDIA_DIR + File.separator;
    }

    public String getLiveChatUpdateCachePath(){
        return fileRootDir + File.separator + LIVECHAT_UPDATE_CACHE_PATH_NAME + File.separator;
    }
    public String getLogStrogeDir() {
        // Unlike the other paths, this one joins with a literal slash and has no trailing
        // separator.
        return getFileRootDir() + "/sdk-log";
    }

    public String getPrimeMemberUpdateCachePath() {
        return fileRootDir + File.separator + PRIMEMEMBER_UPDATE_CACHE_PATH_NAME + File.separator;
    }

    public String getResourceStorageMediaPath(){
        return fileRootDir + File.separator + RESOURCE_STORAGE_MEDIA_DIR + File.separator;
    }
    /**
     * shareMedia file provider
     */
    public FileProviderEntity getShareMediaFileProvider(){
        // Needs the context from onPreInit or setContext. The authority is the package name plus a
        // fixed suffix, so package com.example.app gives com.example.app.ops.share.
        return new FileProviderEntity(getInternalShareMediaPath(),context.getApplicationInfo().packageName +".ops.share");
    }
    public String getTSHUpdateCachePath() {
        return fileRootDir + File.separator + TSH_UPDATE_CACHE_PATH_NAME + File.separator;
    }

    public String getTempDir(){
        return cacheRootDir;
    }

    /**
     * These setters override the roots chosen in onPreInit, and a later onPreInit call replaces
     * them again.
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

    /**
     * Pairs a directory path with the authority string that goes with it; a plain mutable holder.
     */
    public static class FileProviderEntity{
        private String path;
        private String authority;

        public FileProviderEntity(String path, String authority) {
            this.path = path;
            this.authority = authority;
        }

        public String getAuthority() {
            return authority;
        }

        public String getPath() {
            return path;
        }

        public void setAuthority(String authority) {
            this.authority = authority;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
