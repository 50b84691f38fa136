package com.garbelix.resourcestorage.bean;

/** Upload and review state of a resource. */
public enum OPSResourceStatus {
    /**
     * Uploading covers the upload itself; the other values cover its outcome and review.
     */
    Uploading,
    Success,
    UnderReview,
    Denied
}
