/*
 * A mutable holder for an uploaded resource's type, id and download key, filled through setters.
 * Each field stays null until it is set, and the class has no logic of its own.
 */
package com.garbelix.resourcestorage;

import com.garbelix.resourcestorage.bean.OPSUploadType;

/**
 * An uploaded resource: its kind, id and the key to download it with.
 */
public class OPSResource {
    private OPSUploadType type;
    private String resourceId;
    private String downloadKey;

    public OPSUploadType getType() {
        return type;
    }

    public void setType(OPSUploadType type) {
        this.type = type;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getDownloadKey() {
        return downloadKey;
    }

    public void setDownloadKey(String downloadKey) {
        this.downloadKey = downloadKey;
    }
}
