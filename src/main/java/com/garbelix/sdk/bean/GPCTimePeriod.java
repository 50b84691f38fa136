/*
 * Holds a start and end time for a window, which GPCGameMaintenance treats as the half-open range
 * [startAt, endAt). Either end may be null, and toString prints "null" for a missing end instead
 * of failing.
 */
package com.garbelix.sdk.bean;

import com.garbelix.operations.migrate.bean.EasternStandardTime;

public class GPCTimePeriod {
    private EasternStandardTime endAt;
    private EasternStandardTime startAt;

    @Override
    public String toString() {
        return "GPCTimePeriod{" +
                "startAt=" + (startAt != null ? startAt.getStringValue() : "null") +
                ", endAt=" + (endAt != null ? endAt.getStringValue() : "null") +
                '}';
    }

    public EasternStandardTime getEndAt() {
        return endAt;
    }

    public EasternStandardTime getStartAt() {
        return startAt;
    }

    public void setEndAt(EasternStandardTime endAt) {
        this.endAt = endAt;
    }

    public void setStartAt(EasternStandardTime startAt) {
        this.startAt = startAt;
    }
}
