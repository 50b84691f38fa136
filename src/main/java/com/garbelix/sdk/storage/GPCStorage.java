/*
 * Gives access to the CDN uploader, creating it through MiscFactory on the first call and reusing
 * it afterwards.
 */
package com.garbelix.sdk.storage;

import com.garbelix.sdk.utils.factory.MiscFactory;

public class GPCStorage {

    private GPCCDNUploader cdnUploader;

    public GPCCDNUploader getCDNUploader() {
        if (cdnUploader == null) {
            cdnUploader = MiscFactory.getCDNUploader();
        }
        return cdnUploader;
    }

}
