/*
 * Keeps resource uploaders by key and creates download helpers and activity-bound uploaders, all
 * backed by the database ModulesManager.getDataBaseModule returns for the name "OPS_RESOURCE". The
 * context saved in onPreInit is used only in onInitFinish to build the cache helper, so
 * getResourceCacheHelper returns null until onInitFinish has run. An instance obtained through
 * ModulesManager's fallback path never receives onInitFinish.
 */
package com.garbelix.operations.migrate.utils.modules;

import resourcestorage.ActivityResourceUploader;
import resourcestorage.ResourceUploader;
import resourcestorage.ResourceDownloadHelper;
import resourcestorage.ResourceCacheHelper;

import android.app.Activity;
import android.content.Context;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.resourcestorage.bean.OPSUploadScene;

import java.util.HashMap;
import java.util.Map;

public class ResourceStorageModule implements Module{
    private static final String TAG = "ResourceStorageModule";
    private Context context;
    private Map<String, ResourceUploader> resourceUploaderMap = new HashMap<String, ResourceUploader>();
    private ResourceCacheHelper resourceCacheHelper;
    @Override
    public void onAsyncInit() {

    }

    /**
     * The first registration for a key wins. A later uploader with the same key is ignored, not
     * swapped in, until removeResourceUploader frees the key.
     */
    public void addResourceUploader(String key, ResourceUploader uploader){
        if (resourceUploaderMap.containsKey(key)){
            return;
        }
        resourceUploaderMap.put(key, uploader);
    }
    public ResourceUploader getResourceUploader(String key){
        if (!resourceUploaderMap.containsKey(key)){
            return null;
        }
        return resourceUploaderMap.get(key);
    }

    public void removeResourceUploader(String key){
        if (!resourceUploaderMap.containsKey(key)){
            return;
        }
        LogUtils.d(TAG,"removeResourceUploader uploadKey: "+key);
        resourceUploaderMap.remove(key);
    }

    public ResourceDownloadHelper createResourceDownloadHelper(){
        // Builds a new helper on each call; the database name resolves to "OPS_RESOURCE" through
        // PREFIX.
        ResourceDownloadHelper downloadHelper = new ResourceDownloadHelper(ModulesManager.getDataBaseModule().getDataBase(ModulesManager.PREFIX +"_RESOURCE"));
        return downloadHelper;
    }

    public ResourceUploader createUploader(Activity activity,OPSUploadScene scene,String uploadKey){
        // The uploader is not put in the map. Callers that later need to find it by uploadKey must
        // pass it to addResourceUploader.
        ResourceUploader uploader = new ActivityResourceUploader(activity,scene,uploadKey,ModulesManager.getDataBaseModule().getDataBase(ModulesManager.PREFIX + "_RESOURCE"));
        return uploader;

    }
    @Override
    public void onDestroy() {
        // Only the uploader map is cleared; the cache helper and the context stay set.
        resourceUploaderMap.clear();
    }

    @Override
    public void onGameIdChange(String gameId, String juid) {

    }

    @Override
    public void onIGXIdChange(String oldIGX, String newIGX) {

    }

    @Override
    public void onInitFinish() {

        resourceCacheHelper = new ResourceCacheHelper(context);

    }

    @Override
    public void onPreInit(Context context, Configuration configuration) {
        this.context = context;

    }

    @Override
    public void onSessionIdChange(String sessionId, String juid) {

    }
    public ResourceCacheHelper getResourceCacheHelper() {
        return resourceCacheHelper;
    }

}
