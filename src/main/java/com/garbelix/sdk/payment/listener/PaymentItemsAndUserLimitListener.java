/*
 * Declares the two callbacks that deliver a load of items and user limits, one for a fresh result
 * and one for a cached result.
 */
package com.garbelix.sdk.payment.listener;

import model.GameItemsAndUserLimit;

import com.garbelix.sdk.error.GPCException;

public interface PaymentItemsAndUserLimitListener {
  void onPaymentItemsLoadFinished(GPCException exception, GameItemsAndUserLimit itemsV3);
  void onPaymentItemsLoadFinishedWithCache(GPCException exception, GameItemsAndUserLimit itemsV3);
}
