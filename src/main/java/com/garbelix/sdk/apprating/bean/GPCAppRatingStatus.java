package com.garbelix.sdk.apprating.bean;

/**
 * The rating mode the primary app config sets for this game.
 */
public class GPCAppRatingStatus {
    /**
     * Final, so changing the mode needs a new status.
     */
    private final GPCAppRatingMode mode;

    public GPCAppRatingStatus(GPCAppRatingMode mode) {
        this.mode = mode;
    }

    public GPCAppRatingMode getMode() {
        return mode;
    }
}
