package com.garbelix.resourcestorage.bean;

import com.garbelix.operations.utils.LogUtils;
import com.garbelix.resourcestorage.OPSResource;
import com.garbelix.resourcestorage.OPSResourceTask;

/**
 * OPSResourcePack stores the file upload status, validity period and other
 * information of a storage resource.
 */
public class OPSResourcePack {
    private static final String TAG = "OPSResource";
    private OPSUploadType type;
    private String resourceId;
    private String fileKey;
    private String validityPeriod;
    private String localPath;
    private String uniqueIdentifier;
    private OPSResourceStatus status = OPSResourceStatus.Uploading;
    private float progress;
    private String statusStr;

    /**
     * Convert the validity period from "x" seconds to "the current timestamp plus x" seconds.
     * Falls back to 180 seconds when the value cannot be parsed.
     * */
    private String setValidityPeriodTime(String maxAge) {
        int age;
        try {
            age = Integer.valueOf(maxAge);
        } catch (Exception e) {
            LogUtils.d(TAG, "time is error", e);
            age = 180;
        }
        long currentTimeMillis = System.currentTimeMillis();
        long validityPeriodTime = currentTimeMillis / 1000 + age;

        LogUtils.d(TAG, "getValidityPeriod nowTime= " + currentTimeMillis/1000 +" ; validity= " +validityPeriodTime);
        return String.valueOf(validityPeriodTime);
    }

    /** Build an OPS resource object using the common parameters. */
    public OPSResource getOPSResource() {
        OPSResource opsResource = new OPSResource();
        opsResource.setType(type);
        opsResource.setResourceId(resourceId);
        opsResource.setDownloadKey(fileKey);
        return opsResource;
    }

    /** Build an OPS resource task object using the common parameters. */
    public OPSResourceTask getOPSResourceTask() {
        OPSResourceTask opsResourceTask = new OPSResourceTask();
        opsResourceTask.setType(type);
        opsResourceTask.setLocalPath(localPath);
        opsResourceTask.setId(uniqueIdentifier);
        opsResourceTask.setStatus(status);
        opsResourceTask.setProgress(progress / 100);
        return opsResourceTask;
    }

    /**
     * Determine if the resource can still be used according to the validity period.
     *
     * @return boolean This resources is still within its validity period.
     * */
    public boolean isValidityPeriod() {
        long currentTimeMillis = System.currentTimeMillis();
        long validityTime;
        try {
            validityTime = Integer.parseInt(validityPeriod);
        } catch (Exception e) {
            LogUtils.d(TAG, "time is error", e);
            validityTime = 0;
        }
        LogUtils.d(TAG, "getValidityPeriod nowTime= " + currentTimeMillis / 1000 +" ; validityPeriodTime= " +validityTime);
        return (currentTimeMillis/1000) < validityTime;
    }

    /**
     * Set the resource status.
     * */
    public void setStatus(String status) {
        setStatusStr(status);

        if ("pass".equals(status)) {
            this.status = OPSResourceStatus.Success;
        } else if ("review".equals(status)) {
            this.status = OPSResourceStatus.UnderReview;
        }else {
            this.status = OPSResourceStatus.Denied;
        }
    }

    /**
     * Save the original status info.
     * */
    private void setStatusStr(String status) {
        statusStr = status;
    }

    /* Get file key. */
    public String getFileKey() {
        return fileKey;
    }

    /* Get file local path. */
    public String getLocalPath() {
        return localPath;
    }

    /* Get upload progress. */
    public float getProgress() {
        return progress;
    }

    /* Get resource id. */
    public String getResourceId() {
        return resourceId;
    }

    /* Get resource status. */
    public OPSResourceStatus getStatus() {
        return status;
    }

    /** Gets status description. */
    public String getStatusStr() {
        return statusStr;
    }

    /* Get upload type. */
    public OPSUploadType getType() {
        return type;
    }

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    /* Get validity period. */
    public String getValidityPeriod() {
        return validityPeriod;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setLocalPath(String filePath) {
        this.localPath = filePath;
    }

    public void setMaxAge(String maxAge) {
        validityPeriod = setValidityPeriodTime(maxAge);
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setType(OPSUploadType type) {
        this.type = type;
    }

    public void setUniqueIdentifier(String uniqueIdentifier) {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    public void setValidityPeriod(String validityPeriod) {
        this.validityPeriod = validityPeriod;
    }
}
