package com.garbelix.sdk.eventcollection.internal.trigger;

import com.garbelix.sdk.eventcollection.internal.EventRecorder;
import com.garbelix.sdk.eventcollection.internal.bean.EmptyEventPacket;
import com.garbelix.sdk.eventcollection.internal.bean.EventPacket;
import com.garbelix.sdk.eventcollection.internal.bean.EventLevels;

/**
 * Fires on a flush request (an empty packet) and on a packet escalated to LEVEL_2.
 */
public class FlushTrigger implements Trigger {
    @Override
    public boolean shouldUpload(EventPacket packet, EventRecorder recorder) {
        // An empty packet is an explicit flush. A packet at the highest escalation goes up at
        // once, whatever the other triggers say.
        return packet instanceof EmptyEventPacket || EventLevels.isHighestEscalation(packet.getLevel());
    }

    @Override
    public void onUploaded() {
    }
}
