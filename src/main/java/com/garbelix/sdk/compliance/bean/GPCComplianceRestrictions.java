/*
 * Groups the time, duration and purchase limits around an advance notice fixed at construction.
 * The three limits start null and are set later, so any of them may be null when read.
 */
package com.garbelix.sdk.compliance.bean;

import com.garbelix.sdk.payment.bean.GPCPurchaseRestriction;

/**
 * The limits on play time, play duration and purchases, with the notice shown beforehand.
 */
public class GPCComplianceRestrictions {
    /**
     * Final and set only by the constructor, unlike the limits below.
     */
    private final String advanceNotice;
    private GPCComplianceTimeRestriction time;
    private GPCComplianceDurationRestriction duration;
    private GPCPurchaseRestriction purchase;

    public GPCComplianceRestrictions(String advanceNotice) {
        this.advanceNotice = advanceNotice;
    }

    public String getAdvanceNotice() {
        return advanceNotice;
    }

    public GPCComplianceTimeRestriction getTime() {
        return time;
    }

    public void setTime(GPCComplianceTimeRestriction time) {
        this.time = time;
    }

    public GPCComplianceDurationRestriction getDuration() {
        return duration;
    }

    public void setDuration(GPCComplianceDurationRestriction duration) {
        this.duration = duration;
    }

    public GPCPurchaseRestriction getPurchase() {
        return purchase;
    }

    public void setPurchase(GPCPurchaseRestriction purchase) {
        this.purchase = purchase;
    }
}
