package com.garbelix.sdk;

/**
 * The SDK's bundle of service URLs, one per process.
 */
public class GPCURLBundle {

    /**
     * Built once when the class loads; every caller shares this instance.
     */
    private static final GPCURLBundle sInstance = new GPCURLBundle();

    public static GPCURLBundle sharedInstance() {
        return sInstance;
    }
}
