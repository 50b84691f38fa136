package com.garbelix.sdk.eventcollection.internal.filter;

import com.garbelix.sdk.eventcollection.internal.bean.EventPacket;

/**
 * A rule that a packet must pass before it is recorded.
 */
public interface EventFilter {
    /**
     * False holds the packet back, and the client stops at the first false.
     */
    boolean isAcceptable(EventPacket item);
}
