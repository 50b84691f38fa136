/*
 * Lists the shelf times an upload may request; each one's day count is placed in the daily storage
 * URL as data_<days>days.
 */
package com.garbelix.sdk.storage.bean;

public enum GPCStorageShelfTime {
    /**
     *3 days
     */
    THREE_DAYS(3),
    /**
     * 8 days
     */
    EIGHT_DAYS(8),
    /**
     * 30 days
     */
    THIRTY_DAYS(30);


    private int days;

    GPCStorageShelfTime(int days) {
        this.days = days;
    }

    public int getDays() {
        return days;
    }
}
