/*
 * Runs Animation steps on its own thread, passing each step the milliseconds since the previous
 * one and redrawing the view after it. play installs an animation and wakes the thread, the thread
 * waits whenever nothing is active, and finish ends the loop. A generation counter, read and
 * written under the monitor, keeps a step that overlaps a newer play from overwriting the new
 * animation's state.
 */
package com.garbelix.polites;

/**
 * A thread that animates GestureImageView in the background.
 *
 */
public class Animator extends Thread {

    /** Was this thread running **/
    private boolean running = false;

    /** Is this thread active **/
    private volatile boolean active = false;

    /** Counts activations so a finished update cannot clear a newer one **/
    private int generation = 0;

    /** Last time index **/
    private long lastTime = -1;

    /** The view being animated **/
    private GestureImageView view;

    /** The animation */
    private Animation animation;

    /**
     * Constructor for Animator.
     *
     * @param v The view to animate
     */
    public Animator(GestureImageView v, String name) {
        super(name);
        this.view = v;
    }

    public synchronized void activate() {
        lastTime = System.currentTimeMillis();
        // Raising the generation marks any step already in progress as stale, so its result is
        // discarded below.
        generation++;
        active = true;
        notifyAll();
    }

    public synchronized void finish() {
        running = false;
        active = false;
        notifyAll();
    }

    public void play(Animation animation) {
        if (active) { cancel(); }

        this.animation = animation;
        activate();
    }

    @Override
    public void run() {
        running = true;
        while (running) {
            try {
                while (active && animation != null) {
                    long now = System.currentTimeMillis();
                    int started;
                    Animation current;
                    long last;
                    synchronized (this) {
                        started = generation;
                        current = animation;
                        last = lastTime;
                    }

                    boolean more = current.update(view, now - last);

                    view.redraw();

                    synchronized (this) {
                        // Example: a step starts at generation 3 and play runs meanwhile, raising
                        // it to 4. This step's result is then ignored and the new animation stays
                        // active.
                        if (started == generation) {
                            active = more;
                            lastTime = now;
                        }
                    }

                    while (active) {
                        try {
                            // Waits up to 32 ms per try until the view reports a draw, which paces
                            // steps to frames; cancel or an interrupt ends the wait.
                            boolean wasDrawn = view.waitForDraw(32L);
                            if (wasDrawn) { break; }
                        } catch (InterruptedException e) {
                            active = false;
                        }
                    }
                }

                synchronized (this) {
                    // Sleeps until activate or finish calls notifyAll; finish also clears running
                    // so the outer loop exits.
                    if (running && !active) {
                        wait();
                    }
                }
            } catch (InterruptedException e) {
                // do nothing
            }
        }
    }

    public void cancel() {
        active = false;
    }
}
