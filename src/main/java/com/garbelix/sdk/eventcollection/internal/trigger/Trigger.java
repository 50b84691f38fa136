package com.garbelix.sdk.eventcollection.internal.trigger;

import com.garbelix.sdk.eventcollection.internal.EventRecorder;
import com.garbelix.sdk.eventcollection.internal.bean.EventPacket;

/**
 * Decides, after a packet is recorded (or a flush is asked for with an empty packet), whether the
 * recorded packets go up now.
 */
public interface Trigger {
    /**
     * packet is an EmptyEventPacket when a flush is asked for. recorder gives the count and size
     * recorded so far.
     */
    boolean shouldUpload(EventPacket packet, EventRecorder recorder);

    /** Told after every upload that went through. */
    void onUploaded();
}
