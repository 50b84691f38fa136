package com.garbelix.sdk.eventcollection.internal.device;

import org.json.JSONObject;

/**
 * Decides whether a device event with this value is due, and records that one was sent.
 */
public interface EventGenerativeRule {
    /**
     * Only asks; the rule's state is meant to change in generated.
     */
    boolean shouldGenerate(JSONObject param);

    void generated(JSONObject param);
}
