/*
 * Receives a region check's exception, whether it matched, and the region.
 */
package com.garbelix.sdk.risk.listener;

import com.garbelix.sdk.error.GPCException;

public interface GPCRegionCheckingListener {
    void onComplete(GPCException exception, boolean isInRegion, String region);
}
