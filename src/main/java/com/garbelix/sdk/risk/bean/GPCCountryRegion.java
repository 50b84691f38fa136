/*
 * Region codes matched against the reported region string; UNKNOWN carries "OTHER", not its own
 * name.
 */
package com.garbelix.sdk.risk.bean;

public enum GPCCountryRegion {

    CN("CN"),
    IN("IN"),
    UNKNOWN("OTHER");

    private String data;

    GPCCountryRegion(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
