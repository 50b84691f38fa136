/*
 * Caps the _.performance_snapshot event with a process-wide counter: isAcceptable rejects that
 * event once the count reaches timesCap and passes every other event, while the counter itself
 * only rises through CountAdded.
 */
package com.garbelix.sdk.eventcollection.internal.filter;

import com.garbelix.sdk.eventcollection.internal.bean.EventPacket;
import com.garbelix.util.LogUtils;

import org.jetbrains.annotations.NotNull;

/**
 * _.performance_snapshot limit the upper limit, and stop reporting when more than n times
 */
public class PerformanceSnapshotTimesCapFilter implements EventFilter {

    private static final String TAG = "PerformanceSnapshotFilt";

    /**
     * Static, so all filter instances share one count; both accessors are synchronized on the
     * class.
     */
    private static int sCount;

    public int timesCap;

    public PerformanceSnapshotTimesCapFilter(int timesCap) {
        this.timesCap = timesCap;
    }

    public static synchronized void CountAdded(){
        sCount++;
        LogUtils.d(TAG,"performance_snapshot sCount:"+sCount);
    }

    @Override
    public boolean isAcceptable(@NotNull EventPacket item) {

        String name = item.getEvent().getName();
        if("_.performance_snapshot".equals(name)){
            // With timesCap 3, counts 0 to 2 pass and a count of 3 is rejected.
            if(getCount() < timesCap){
                return true;
            } else {
                LogUtils.i(TAG,"performance_snapshot come up to timesCap.");
                return false;
            }
        }
        else {
            return true;
        }
    }

    public static synchronized int getCount(){
        return sCount;
    }
}
