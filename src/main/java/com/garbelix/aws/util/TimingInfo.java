package com.garbelix.aws.util;

/**
 * When a request started and ended (nanoTime), and so how long it took.
 */
public class TimingInfo {
    private final long startTimeNano;
    /**
     * Boxed so null means the request has not ended; a later endTiming overwrites it.
     */
    private Long endTimeNano;

    public TimingInfo(long startTimeNano) {
        this.startTimeNano = startTimeNano;
    }

    public static TimingInfo startTiming() {
        return new TimingInfo(System.nanoTime());
    }

    public TimingInfo endTiming() {
        endTimeNano = System.nanoTime();
        return this;
    }

    public long getStartTimeNano() {
        return startTimeNano;
    }

    public Long getEndTimeNano() {
        return endTimeNano;
    }

    /** Milliseconds taken, or null while the request runs. */
    public Double getTimeTakenMillisIfKnown() {
        // Start 1,000,000 ns and end 3,500,000 ns give 2.5 ms.
        return endTimeNano == null ? null : (endTimeNano - startTimeNano) / 1000000.0;
    }
}
