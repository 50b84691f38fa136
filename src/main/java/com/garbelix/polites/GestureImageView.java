package com.garbelix.polites;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that animations redraw from their own thread: redraw asks for a frame and
 * waitForDraw lets the animating thread wait until it was drawn.
 */
public class GestureImageView extends ImageView {
    private final Object drawLock = new Object();
    private boolean drawn = false;

    public GestureImageView(Context context) {
        super(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void redraw() {
        synchronized (drawLock) {
            // Cleared before postInvalidate, so a waiter only counts a frame drawn after this
            // request.
            drawn = false;
        }
        // postInvalidate may be called from any thread.
        postInvalidate();
    }

    /** Waits at most timeout ms for the frame that redraw asked for; true when it was drawn. */
    public boolean waitForDraw(long timeout) throws InterruptedException {
        synchronized (drawLock) {
            // The deadline is fixed once, so early wakeups don't stretch the total wait.
            long end = System.currentTimeMillis() + timeout;
            while (!drawn) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                // wait releases drawLock so onDraw can set drawn.
                drawLock.wait(left);
            }
            return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (drawLock) {
            drawn = true;
            // notifyAll wakes every thread waiting for this frame.
            drawLock.notifyAll();
        }
    }
}
