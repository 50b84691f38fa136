package com.garbelix.polites;

/**
 * Told how far a fling moved the image in each step, and when it stopped.
 */
public interface FlingAnimationListener {
    void onMove(float x, float y);

    void onComplete();
}
