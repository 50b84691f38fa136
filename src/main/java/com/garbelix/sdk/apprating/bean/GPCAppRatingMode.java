/*
 * Rating display modes, each carrying an int code that getByValue maps back to a constant.
 */
package com.garbelix.sdk.apprating.bean;

public enum GPCAppRatingMode {

    Disable(0), Standard(1), Minimized(2);

    private int value;

    GPCAppRatingMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any value other than 0 or 1, such as -1 or 5, maps to Minimized.
     */
    public static GPCAppRatingMode getByValue(int value) {
        if (value == 0) {
            return Disable;
        } else if (value == 1) {
            return Standard;
        }
        return Minimized;
    }
}
