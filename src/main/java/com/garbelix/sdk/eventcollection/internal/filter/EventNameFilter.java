/*
 * Checks a packet's full event name, prefix included, against the name list of the limits for the
 * current user; an exact, case-sensitive match holds the packet back. Without limits, or when the
 * config calls its list not valid, every packet passes.
 */
package com.garbelix.sdk.eventcollection.internal.filter;

import com.garbelix.sdk.eventcollection.GPCEventCollectionCompatProxy;
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitConfig;
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitWithIGXIDConfig;
import com.garbelix.sdk.eventcollection.internal.bean.EventPacket;
import com.garbelix.util.LogUtils;

/**
 * Holds back the events whose names the configuration lists.
 */
public class EventNameFilter implements EventFilter {
    private static final String TAG = "EventNameFilter";
    private final GPCEventCollectionCompatProxy proxy;
    private final EventLimitConfig limit;
    private final EventLimitWithIGXIDConfig vips;

    public EventNameFilter(GPCEventCollectionCompatProxy proxy, EventLimitConfig limit, EventLimitWithIGXIDConfig vips) {
        this.proxy = proxy;
        this.limit = limit;
        this.vips = vips;
    }

    @Override
    public boolean isAcceptable(EventPacket item) {
        // Picked per packet, so VIP and normal name lists switch as soon as the user id changes.
        EventLimitConfig config = LimitConfigSelector.select(proxy, limit, vips);
        if (config == null || !config.isEventNameFiltersValid()) return true;
        String name = item.getEvent().getName();
        // The list is walked in full for each packet; null entries are skipped.
        for (String filtered : config.eventNameFilters) {
            // The name compared already has the client's prefix, so entries must include it.
            if (filtered != null && filtered.equals(name)) {
                LogUtils.d(TAG, "name filtered: " + name);
                return false;
            }
        }
        return true;
    }
}
