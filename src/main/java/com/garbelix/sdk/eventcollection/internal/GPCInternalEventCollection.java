package com.garbelix.sdk.eventcollection.internal;

import com.garbelix.sdk.eventcollection.bean.GPCEventEscalation;
import com.garbelix.sdk.eventcollection.bean.GPCEventImportance;
import com.garbelix.sdk.eventcollection.internal.bean.EventHubClientType;
import com.garbelix.sdk.eventcollection.internal.bean.GPCInternalEvent;
import com.garbelix.sdk.utils.modules.ModulesManager;

/**
 * The SDK's own events: they go to the SDK client, or to the default client when the SDK client
 * can't be built (plan B); until the event hub is ready they wait in its queue.
 */
public class GPCInternalEventCollection {
    public void pushWithPlanB(GPCInternalEvent event, GPCEventEscalation escalation, GPCEventImportance importance) {
        // Always addressed to the SDK client's queue; escalation and importance travel with the
        // event.
        ModulesManager.eventHub().delayPush(EventHubClientType.SDK, event, escalation, importance);
    }
}
