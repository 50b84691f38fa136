package com.garbelix.resourcestorage.bean;

/** Kind of an uploaded resource. */
public enum OPSUploadType {
    /**
     * The three kinds an uploaded resource can be.
     */
    Image,
    Video,
    File
}
