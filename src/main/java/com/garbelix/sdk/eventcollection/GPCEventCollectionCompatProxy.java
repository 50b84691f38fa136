package com.garbelix.sdk.eventcollection;

/**
 * What the event collection asks its host for: the ids that every packet carries.
 */
public interface GPCEventCollectionCompatProxy {
    String getGameId();

    /**
     * LimitConfigSelector compares this with the VIP user list; an empty id matches none of it.
     */
    String getUserID();
}
