package com.garbelix.sdk.eventcollection.internal.bean;

import com.garbelix.sdk.eventcollection.bean.GPCEventEscalation;
import com.garbelix.sdk.eventcollection.bean.GPCEventImportance;

/**
 * An event's level is one bit of nine: importance (3) by escalation (3), so a configured level mask
 * (at most EventLimitConfig.MAX_LEVEL) says which combinations are collected.
 */
public final class EventLevels {
    private EventLevels() {
    }

    public static int of(GPCEventImportance importance, GPCEventEscalation escalation) {
        GPCEventImportance i = importance == null ? GPCEventImportance.BASIC : importance;
        GPCEventEscalation e = escalation == null ? GPCEventEscalation.NONE : escalation;
        // The bit is importance ordinal × 3 + escalation ordinal. IMPORTANT with LEVEL_1 gives 1
        // << 4 = 16; CRUCIAL with LEVEL_2 gives 1 << 8 = 256.
        return 1 << (i.ordinal() * GPCEventEscalation.values().length + e.ordinal());
    }

    public static boolean isHighestEscalation(int level) {
        int n = GPCEventEscalation.values().length;
        for (int bit = 0; bit < GPCEventImportance.values().length * n; bit++) {
            // Only a single set bit counts as a level; a mask with several bits, or with none,
            // gives false.
            if (level == 1 << bit) return bit % n == GPCEventEscalation.LEVEL_2.ordinal();
        }
        return false;
    }
}
