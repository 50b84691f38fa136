package com.garbelix.sdk.eventcollection.internal.filter;

import com.garbelix.sdk.eventcollection.internal.bean.EventPacket;

/**
 * Used when user-preference events are switched off: holds them back.
 */
public class UserPreferencesFilter implements EventFilter {
    /**
     * Compared with the full recorded name, so the client's prefix is part of the match.
     */
    public static final String EVENT_NAME = "_.user_preferences";

    @Override
    public boolean isAcceptable(EventPacket item) {
        return !EVENT_NAME.equals(item.getEvent().getName());
    }
}
