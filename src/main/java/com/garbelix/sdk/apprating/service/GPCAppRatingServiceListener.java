/*
 * Receives the store lookup's error and store; the store is null on the disabled path.
 */
package com.garbelix.sdk.apprating.service;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.apprating.GPCDistributorAppStore;

public interface GPCAppRatingServiceListener {
    void onResponse(GPCException exception, GPCDistributorAppStore store);
}
