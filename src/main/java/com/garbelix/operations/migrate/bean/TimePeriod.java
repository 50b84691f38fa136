/*
 * Holds the start and end of a maintenance window. Either bound may be null, which
 * GameMaintenance.underMaintenance treats as ongoing maintenance, and toString prints "null" for
 * such a bound.
 */
package com.garbelix.operations.migrate.bean;

public class TimePeriod {
    private EasternStandardTime endAt,startAt;

    @Override
    public String toString() {
        return "TimePeriod{" +
                "startAt=" + (startAt==null?"null":startAt.getStringValue())+
                ", endAt=" + (endAt==null?"null":endAt.getStringValue()) +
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
