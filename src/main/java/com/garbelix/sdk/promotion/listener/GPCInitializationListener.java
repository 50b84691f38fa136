/*
 * Receives the outcome of initializing promotions: an exception and the resulting promotion
 * service.
 */
package com.garbelix.sdk.promotion.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.promotion.GPCPromotionService;

public interface GPCInitializationListener {
    void onInitializeFinished(GPCException exception, GPCPromotionService service);
}
