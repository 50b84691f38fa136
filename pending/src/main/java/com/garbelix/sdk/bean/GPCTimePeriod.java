package com.garbelix.sdk.bean;

/**
 * Start and end bounds used by GPCGameMaintenance to limit the maintenance window. Either bound
 * may be null.
 */
public class GPCTimePeriod {
    private GPCEasternStandardTime endAt;
    private GPCEasternStandardTime startAt;

    @Override
    public String toString() {
        // Null bounds print as the text "null" instead of throwing.
        return "GPCTimePeriod{" +
                "startAt=" + (startAt != null ? startAt.getStringValue() : "null") +
                ", endAt=" + (endAt != null ? endAt.getStringValue() : "null") +
                '}';
    }

    public GPCEasternStandardTime getEndAt() {
        return endAt;
    }

    public GPCEasternStandardTime getStartAt() {
        return startAt;
    }

    public void setEndAt(GPCEasternStandardTime endAt) {
        this.endAt = endAt;
    }

    public void setStartAt(GPCEasternStandardTime startAt) {
        this.startAt = startAt;
    }
}
