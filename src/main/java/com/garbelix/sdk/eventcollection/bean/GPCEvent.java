package com.garbelix.sdk.eventcollection.bean;

import com.garbelix.sdk.eventcollection.internal.bean.RawEvent;

import org.json.JSONObject;

/**
 * An event that a game pushes through a collector: a name and its value.
 */
public class GPCEvent extends RawEvent {
    /**
     * The collecting client may change the name in place, adding its prefix when it records the
     * event.
     */
    public GPCEvent(String name, JSONObject value) {
        super(name, value);
    }
}
