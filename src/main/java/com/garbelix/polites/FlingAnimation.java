/*
 * Moves a view by a decaying velocity on each step and reports the displacement to a listener
 * until the motion slows below a threshold.
 */
package com.garbelix.polites;

/**
 * Animation that models an object thrown on a table.
 *
 */
public class FlingAnimation implements Animation {

    private float velocityX;
    private float velocityY;
    private float factor = 0.95f;
    private float threshold = 10.0f;
    private FlingAnimationListener listener;

    @Override
    public boolean update(GestureImageView view, long elapsedTimeMS) {
        // Example: velocityX 1000 px/s over 16 ms gives deltaX 16, and the velocity then decays to
        // 950. The decay happens once per call, whatever the elapsed time.
        float elapsedTime = ((float) elapsedTimeMS) / 1000f;
        float deltaX = velocityX * elapsedTime;
        float deltaY = velocityY * elapsedTime;

        velocityX *= factor;
        velocityY *= factor;

        // The fling continues only while both axes exceed the threshold; onComplete fires on the
        // step that returns false.
        boolean active = Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold;

        if (listener != null) {
            listener.onMove(deltaX, deltaY);
            if (!active) {
                listener.onComplete();
            }
        }

        return active;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }
}
