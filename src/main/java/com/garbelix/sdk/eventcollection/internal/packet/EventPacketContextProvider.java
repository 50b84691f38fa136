/*
 * Builds a new EventPacketContext each time it is called, reading values at that moment. The game
 * and user ids come from the host proxy, the session id from DataCenterModule, the lifecycle id
 * from GPCIdsManager and the device id from the data center module. Every value passes through
 * nonNull, so the context never holds null ids.
 */
package com.garbelix.sdk.eventcollection.internal.packet;

import com.garbelix.sdk.GPCIdsManager;
import com.garbelix.sdk.eventcollection.GPCEventCollectionCompatProxy;
import com.garbelix.sdk.utils.modules.DataCenterModule;
import com.garbelix.sdk.utils.modules.ModulesManager;

/**
 * Makes the context of each packet from the host proxy and the SDK's device ids, at the time the
 * packet is made.
 */
public class EventPacketContextProvider {
    private final GPCEventCollectionCompatProxy proxy;

    public EventPacketContextProvider(GPCEventCollectionCompatProxy proxy) {
        this.proxy = proxy;
    }

    public EventPacketContext createEventPacketContext() {
        return new EventPacketContext(nonNull(proxy.getGameId()), nonNull(proxy.getUserID()),
                nonNull(DataCenterModule.getSessionId()), nonNull(GPCIdsManager.sharedInstance().getLifecycleID()), getUDID());
    }

    public String getADID() {
        return nonNull(GPCIdsManager.sharedInstance().getADID());
    }

    public String getOAID() {
        return nonNull(GPCIdsManager.sharedInstance().getOAID());
    }

    public String getUIID() {
        return nonNull(GPCIdsManager.sharedInstance().getUIID());
    }

    /**
     * Any exception while fetching or converting the device register id yields an empty string.
     * This includes the NullPointerException that follows if getDeviceRegisterId returns null.
     */
    public String getUDID() {
        try {
            return nonNull(ModulesManager.dataCenterModule().getDeviceRegisterId().toGuestDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Maps null to the empty string and returns every other value unchanged.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
