/*
 * Combines a client's triggers. shouldUpload asks them in the order they were added and returns
 * true at the first that fires. onUploaded forwards to every trigger, so each can reset its own
 * state.
 */
package com.garbelix.sdk.eventcollection.internal.trigger;

import com.garbelix.sdk.eventcollection.internal.EventRecorder;
import com.garbelix.sdk.eventcollection.internal.bean.EventPacket;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A client's triggers together: an upload is due when any of them says so.
 */
public class UploadingTrigger implements Trigger {
    /**
     * CopyOnWriteArrayList lets a trigger be added while another thread iterates, without
     * ConcurrentModificationException.
     */
    private final List<Trigger> triggers = new CopyOnWriteArrayList<>();

    public void addTrigger(Trigger trigger) {
        triggers.add(trigger);
    }

    @Override
    public boolean shouldUpload(EventPacket packet, EventRecorder recorder) {
        for (Trigger trigger : triggers) {
            // Short-circuits: triggers after the first one that fires are not asked for this
            // packet.
            if (trigger.shouldUpload(packet, recorder)) return true;
        }
        return false;
    }

    @Override
    public void onUploaded() {
        for (Trigger trigger : triggers) trigger.onUploaded();
    }
}
