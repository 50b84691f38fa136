package com.garbelix.sdk.eventcollection.bean;

/**
 * An event name that the game declares up front with its importance; pushes of that name take it.
 */
public class GPCPredefinedEvent {
    private final String name;
    private final GPCEventImportance importance;

    /**
     * Neither argument is checked here; EventLevels.of counts a null importance as BASIC.
     */
    public GPCPredefinedEvent(String name, GPCEventImportance importance) {
        this.name = name;
        this.importance = importance;
    }

    public String getName() {
        return name;
    }

    public GPCEventImportance getImportance() {
        return importance;
    }
}
