/*
 * Mutable bean holding the start and end of the play window as raw strings, plus its text; nothing
 * here parses these values or checks their order.
 */
package com.garbelix.sdk.compliance.bean;

/**
 * The daily window ("8:00" to "22:00") in which the player may play.
 */
public class GPCComplianceTimeRestriction {
    private String start;
    private String end;
    private GPCComplianceTimeRestrictionText text;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public GPCComplianceTimeRestrictionText getText() {
        return text;
    }

    public void setText(GPCComplianceTimeRestrictionText text) {
        this.text = text;
    }
}
