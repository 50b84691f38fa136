/*
 * Receives the current region lookup's outcome: an exception and the region.
 */
package com.garbelix.sdk.risk.service;

import com.garbelix.sdk.error.GPCException;

public interface OnCurrentRegionListener {
    void onComplete(GPCException exception, String region);
}
