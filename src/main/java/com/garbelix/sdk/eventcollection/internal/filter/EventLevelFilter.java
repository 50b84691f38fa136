/*
 * The level mask comes from the limits that hold for the current user, picked anew on each packet.
 */
package com.garbelix.sdk.eventcollection.internal.filter;

import com.garbelix.sdk.eventcollection.GPCEventCollectionCompatProxy;
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitConfig;
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitWithIGXIDConfig;
import com.garbelix.sdk.eventcollection.internal.bean.EventPacket;
import com.garbelix.util.LogUtils;

/**
 * Lets a packet through when its level bit is set in the configured level mask; without a mask
 * every level passes.
 */
public class EventLevelFilter implements EventFilter {
    private static final String TAG = "EventLevelFilter";
    private final GPCEventCollectionCompatProxy proxy;
    private final EventLimitConfig limit;
    private final EventLimitWithIGXIDConfig vips;

    public EventLevelFilter(GPCEventCollectionCompatProxy proxy, EventLimitConfig limit, EventLimitWithIGXIDConfig vips) {
        this.proxy = proxy;
        this.limit = limit;
        this.vips = vips;
    }

    @Override
    public boolean isAcceptable(EventPacket item) {
        // The pick runs per packet, so a change of user id switches between VIP and normal limits
        // at once.
        EventLimitConfig config = LimitConfigSelector.select(proxy, limit, vips);
        // No limits, or a mask the config calls not valid, lets every packet through.
        if (config == null || !config.isEventLevelValid()) return true;
        // A packet carries a single bit, so it passes when the mask has that bit; for example mask
        // 7 lets BASIC events of any escalation pass, and IMPORTANT with NONE (bit value 8) is
        // held back.
        boolean accepted = (config.eventLevel & item.getLevel()) != 0;
        if (!accepted) LogUtils.d(TAG, "level " + item.getLevel() + " filtered: " + item.getEvent().getName());
        return accepted;
    }
}
