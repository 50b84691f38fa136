package com.garbelix.sdk.eventcollection.bean;

/**
 * How much an event matters; with the escalation it makes the event's level.
 */
public enum GPCEventImportance {
    /**
     * This ordinal, times the escalation count, picks the level bit's group in EventLevels.
     */
    BASIC,
    IMPORTANT,
    CRUCIAL
}
