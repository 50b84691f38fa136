/*
 * A WebView that acts as a nested-scrolling child, so a scrolling parent can take part of each
 * vertical drag both before and after the page scrolls. onTouchEvent copies each single-pointer
 * event and shifts it by how far nested scrolling has moved the view in the window. On each move
 * it offers the delta to parents through dispatchNestedPreScroll, lets the WebView scroll, then
 * offers the leftover through dispatchNestedScroll. All nested-scrolling calls are forwarded to
 * one NestedScrollingChildHelper. Events with two or more pointers skip this path.
 */
package com.syvitia.android.base.common.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

public class NestedWebView extends ScrollChangeWebView implements NestedScrollingChild {

    public NestedScrollingChildHelper nestedScrollingHelper;

    /**
     * Output arrays that the helper fills on each dispatch. Index 1 holds the vertical value.
     */
    public final int[] scrollOffset = new int[2];
    public final int[] scrollConsumed = new int[2];

    public int lastMotionY;
    /**
     * Running sum of the window shifts reported by parents during the current gesture. It is added
     * to each copied event.
     */
    public int nestedOffsetY;
    public boolean afterPointerUp = false;

    public NestedWebView(Context context) {
        this(context, null);
    }

    public NestedWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public NestedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The helper must exist before setNestedScrollingEnabled, because every nested method
        // forwards to it.
        this.nestedScrollingHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Offsets are applied to this copy, so the event passed in by the caller keeps its
        // original coordinates.
        MotionEvent trackedEvent = MotionEvent.obtain(event);
        final int action = MotionEventCompat.getActionMasked(trackedEvent);

        /* after pointer up, keep last pointer location for correct tracking */
        if(event.getPointerCount() >= 2){
            // Multi-touch events go to the WebView unchanged. When lifting a finger leaves one
            // pointer, afterPointerUp makes the next move restart tracking from the remaining
            // finger instead of jumping.
            afterPointerUp = false;

            if(action==MotionEvent.ACTION_POINTER_UP){
                trackedEvent.getY(0);
                trackedEvent.getY(1);

                if(event.getPointerCount()-1 == 1){
                    afterPointerUp = true;
                }
            }

            return super.onTouchEvent(event);
        }

        boolean result = false;

        // A new gesture starts with no shift, so this reset must come before the offset is applied
        // below.
        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0;
        }

        int eventY = (int) trackedEvent.getY();
        // Adds the window shift so the WebView sees steady coordinates even while parents move the
        // view on screen.
        trackedEvent.offsetLocation(0, nestedOffsetY);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                result = super.onTouchEvent(trackedEvent);
                lastMotionY = eventY;
                // Opens a vertical nested scroll so parents receive the dispatches below. The
                // scroll is closed on up or cancel.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                /* on scroll start set lastMotionY to current pos */
                if(afterPointerUp){
                    lastMotionY = eventY;
                    afterPointerUp = false;
                }

                // A finger moving up gives a positive delta. For example, lastMotionY 500 and
                // eventY 480 give 20, and if a parent consumes 8 the WebView is left 12.
                int deltaY = lastMotionY - eventY;
                int consumedY = 0;

                // NestedPreScroll
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    consumedY += scrollOffset[1];
                    deltaY -= scrollConsumed[1];

                    trackedEvent.offsetLocation(0, -scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }

                int oldScrollY = getScrollY();
                result = super.onTouchEvent(trackedEvent);
                // The WebView's own share is measured by comparing scrollY before and after it
                // handles the event. If it scrolls 10 of 12, then 2 is passed on as unconsumed.
                int scrolledDeltaY = getScrollY() - oldScrollY;

                // NestedScroll
                if (dispatchNestedScroll(0, scrolledDeltaY, 0, deltaY - scrolledDeltaY, scrollOffset)) {
                    consumedY += scrollOffset[1];
                    trackedEvent.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                    lastMotionY -= scrollOffset[1];
                }

                // The next delta is measured from this position minus the window shifts. For
                // example, eventY 480 with consumedY -8 gives 488.
                lastMotionY = eventY - consumedY;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                result = super.onTouchEvent(trackedEvent);
                stopNestedScroll();
                break;
        }
        return result;
    }

    // Nested Scroll implements

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // Every NestedScrollingChild method forwards to the helper, which keeps the enabled flag
        // and the current parent.
        nestedScrollingHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollingHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollingHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollingHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollingHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedScrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }
}
