/*
 * Bundles an event with its importance and escalation so they travel and change together.
 * Importance starts null and escalation starts NONE until a setter changes them. All three fields
 * are public, so code can also write them directly.
 */
package com.garbelix.sdk.eventcollection.internal.bean;

import com.garbelix.sdk.eventcollection.bean.GPCEvent;
import com.garbelix.sdk.eventcollection.bean.GPCEventEscalation;
import com.garbelix.sdk.eventcollection.bean.GPCEventImportance;

public class EventPackage {
    public GPCEvent event;
    public GPCEventImportance importance = null;
    public GPCEventEscalation escalation = GPCEventEscalation.NONE;


    public EventPackage(GPCEvent event) {
        this.event = event;
    }

    public GPCEventEscalation getEscalation() {
        return escalation;
    }

    public GPCEvent getEvent() {
        return event;
    }

    public GPCEventImportance getImportance() {
        return importance;
    }

    public void setEscalation(GPCEventEscalation escalation) {
        this.escalation = escalation;
    }

    public void setImportance(GPCEventImportance importance) {
        this.importance = importance;
    }
}
