package com.garbelix.resourcestorage.bean;

/** Where an uploaded resource is used. */
public enum OPSUploadScene {
    /**
     * OPSResourceUploader.getScene returns one of these to name an uploader's scene.
     */
    Community,
    LiveChat,
    TSH
}
