/*
 * Supplies the current region asynchronously to an OnCurrentRegionListener.
 */
package com.garbelix.sdk.risk.service;

public interface RiskService {

    void getCurrentRegion(final OnCurrentRegionListener listener);
}
