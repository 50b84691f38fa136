package com.garbelix.sdk.eventcollection.internal.filter;

import com.garbelix.sdk.eventcollection.internal.bean.EventPacket;

/**
 * Used when performance snapshots are switched off: holds back every snapshot event.
 */
public class PerformanceSnapshotFilter implements EventFilter {
    /**
     * Compared with the full recorded name, so the client's prefix is part of the match.
     */
    public static final String EVENT_NAME = "_.performance_snapshot";

    @Override
    public boolean isAcceptable(EventPacket item) {
        return !EVENT_NAME.equals(item.getEvent().getName());
    }
}
