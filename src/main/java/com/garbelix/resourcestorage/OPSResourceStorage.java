package com.garbelix.resourcestorage;

import android.app.Activity;

import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.resourcestorage.bean.OPSUploadScene;

/**
 * OPSResourceStorage is a tool used to manage resources, providing
 * an Uploader for uploading resources and a Downloader for downloading resources.
 */
public class OPSResourceStorage {

    /**
     * Get resource uploader.
     *
     * @param uploadScene It is used to indicate the scene and method of uploading resources.
     * @param localPath  Path of the local resource to upload, may be null.
     * */
    public static OPSResourceUploader getUploader(Activity context, OPSUploadScene uploadScene, String localPath) {
        return ModulesManager.getResourceStorageModule().createUploader(context, uploadScene, localPath);
    }

    /**
     * Get resource uploader without a local resource path.
     *
     * @param uploadScene It is used to indicate the scene and method of uploading resources.
     * */
    public static OPSResourceUploader getUploader(Activity context, OPSUploadScene uploadScene) {
        return getUploader(context, uploadScene, null);
    }

    /** Clear the resource cache. */
    public static void cleanCache () {
        ModulesManager.getResourceStorageModule().getResourceCacheHelper().clearCache();
    }

    /** Get a resource downloader for downloading resources. */
    public static OPSResourceDownloader getDownloader() {
        return ModulesManager.getResourceStorageModule().createResourceDownloadHelper();
    }

    /** Set the capacity of resource cache. */
    public static void setCapacity(int n) {
        ModulesManager.getResourceStorageModule().getResourceCacheHelper().setCapacity(n);
    }
}
