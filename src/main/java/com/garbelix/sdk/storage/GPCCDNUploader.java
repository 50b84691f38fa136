/*
 * Declares CDN file uploading, either through prepare, which returns a GPCStorageUpload that
 * perform later sends, or through a single upload call, with results reported to a listener.
 */
package com.garbelix.sdk.storage;

import com.garbelix.sdk.storage.bean.GPCStorageShelfTime;
import com.garbelix.sdk.storage.bean.GPCStorageUpload;
import com.garbelix.sdk.storage.listener.GPCCDNUploaderListener;

public interface GPCCDNUploader {
    
    GPCStorageUpload prepare(String anyFilePath);

    GPCStorageUpload prepare(String anyFilePath, GPCStorageShelfTime shelfTime);
    
    void upload(String anyFilePath, GPCCDNUploaderListener listener);

    void upload(String anyFilePath, GPCStorageShelfTime shelfTime,  GPCCDNUploaderListener listener);

    void perform(GPCStorageUpload upload, GPCCDNUploaderListener listener);
}
