package com.garbelix.sdk.eventcollection.internal.bean;

import org.json.JSONObject;

/**
 * An event that the SDK itself raises (device, session, API failures).
 */
public class GPCInternalEvent extends RawEvent {
    /**
     * The recording client adds its prefix unless the name already starts with it.
     */
    public GPCInternalEvent(String name, JSONObject value) {
        super(name, value);
    }
}
