/*
 * A mutable record of one upload's type, local file path, id, status and progress, each read and
 * written through its own getter and setter without checks. Progress starts at 0 and the reference
 * fields start null. setProgress accepts any float, so keeping progress between 0 and 1 is up to
 * whoever updates it.
 */
package com.garbelix.resourcestorage;

import com.garbelix.resourcestorage.bean.OPSResourceStatus;
import com.garbelix.resourcestorage.bean.OPSUploadType;

/**
 * An upload in progress: its id, local file, state and progress (0 to 1).
 */
public class OPSResourceTask {
    private OPSUploadType type;
    private String localPath;
    private String id;
    private OPSResourceStatus status;
    private float progress;

    public OPSUploadType getType() {
        return type;
    }

    public void setType(OPSUploadType type) {
        this.type = type;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public OPSResourceStatus getStatus() {
        return status;
    }

    public void setStatus(OPSResourceStatus status) {
        this.status = status;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
