package com.garbelix.polites;

/**
 * One step of an animation of a GestureImageView; false when it has ended.
 */
public interface Animation {
    /**
     * elapsedTimeMS is in milliseconds; return true to be stepped again.
     */
    boolean update(GestureImageView view, long elapsedTimeMS);
}
