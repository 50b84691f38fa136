package com.garbelix.util.backgroundcheck;

/**
 * Holds the started-activity count that GPCBaseApplication keeps, for SDKBackgroundUtil to read.
 */
public class SDKActivityStatistics {

    private static final SDKActivityStatistics sInstance = new SDKActivityStatistics();

    /**
     * volatile makes a write visible to readers on other threads; updates are plain sets, not
     * atomic increments.
     */
    private volatile int count;

    public static SDKActivityStatistics sharedInstance() {
        return sInstance;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
