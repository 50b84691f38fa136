package com.garbelix.sdk.eventcollection.internal.trigger;

import com.garbelix.sdk.eventcollection.internal.EventRecorder;
import com.garbelix.sdk.eventcollection.internal.bean.EventPacket;
import com.garbelix.sdk.eventcollection.internal.device.SDKDeviveDetailedEvent;
import com.garbelix.sdk.eventcollection.internal.device.SDKDeviveEvent;

/**
 * Fires on a device event, so that it goes up with what was recorded before it.
 */
public class DeviceEventTrigger implements Trigger {
    @Override
    public boolean shouldUpload(EventPacket packet, EventRecorder recorder) {
        // Exact name match against both the plain and the detailed device event.
        String name = packet.getEvent().getName();
        return SDKDeviveEvent.EVENT_NAME.equals(name) || SDKDeviveDetailedEvent.EVENT_NAME.equals(name);
    }

    /**
     * Keeps no state, so an upload has nothing to reset.
     */
    @Override
    public void onUploaded() {
    }
}
