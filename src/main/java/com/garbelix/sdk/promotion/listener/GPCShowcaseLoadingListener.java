/*
 * Receives the outcome of loading a showcase: an exception and the loaded showcase.
 */
package com.garbelix.sdk.promotion.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.promotion.bean.GPCShowcase;

public interface GPCShowcaseLoadingListener {
    void onShowcaseLoaded(GPCException exception, GPCShowcase showcase);
}
