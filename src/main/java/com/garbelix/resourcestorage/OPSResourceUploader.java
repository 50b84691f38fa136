package com.garbelix.resourcestorage;

import com.garbelix.resourcestorage.bean.OPSUploadScene;

/**
 * Uploads resources for one scene.
 */
public interface OPSResourceUploader {
    /**
     * Each uploader serves the one scene it returns here.
     */
    OPSUploadScene getScene();
}
