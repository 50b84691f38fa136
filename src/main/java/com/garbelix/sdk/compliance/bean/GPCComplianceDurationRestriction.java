/*
 * Mutable bean for a play-time limit: hours per rotation of days plus its text; duration and
 * rotation start at 0.
 */
package com.garbelix.sdk.compliance.bean;

/**
 * How many hours the player may play within a rotation of days.
 */
public class GPCComplianceDurationRestriction {
    /**
     * A duration of 0.0, the field's default, equals this constant.
     */
    public static final double UNLIMITED = 0.0;

    private double duration;
    private int rotation;
    private GPCComplianceDurationRestrictionText text;

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public GPCComplianceDurationRestrictionText getText() {
        return text;
    }

    public void setText(GPCComplianceDurationRestrictionText text) {
        this.text = text;
    }
}
