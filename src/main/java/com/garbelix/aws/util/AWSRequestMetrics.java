/*
 * Wraps one TimingInfo; the no-argument constructor starts the clock at construction, and the
 * field never changes afterwards.
 */
package com.garbelix.aws.util;

/**
 * The metrics of one request: its timing.
 */
public class AWSRequestMetrics {
    private final TimingInfo timingInfo;

    public AWSRequestMetrics() {
        this(TimingInfo.startTiming());
    }

    public AWSRequestMetrics(TimingInfo timingInfo) {
        this.timingInfo = timingInfo;
    }

    public TimingInfo getTimingInfo() {
        return timingInfo;
    }
}
