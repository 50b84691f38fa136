package com.garbelix.sdk.eventcollection.bean;

/**
 * How urgently an event asks to be uploaded; with the importance it makes the event's level.
 */
public enum GPCEventEscalation {
    /**
     * Order matters: EventLevels turns these ordinals into level bits, so reordering moves every
     * level.
     */
    NONE,
    LEVEL_1,
    LEVEL_2
}
