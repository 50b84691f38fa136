package com.garbelix.sdk.payment.listener;

import model.LanguageSettingActivityRegistration;

import com.garbelix.sdk.error.GPCException;

/**
 * Callback pair for loadItemsAndUserLimit: the cached result and the network result arrive through
 * separate methods.
 */
public interface PaymentItemsAndUserLimitListener {
  void onPaymentItemsLoadFinished(GPCException exception, LanguageSettingActivityRegistration itemsV3);
  void onPaymentItemsLoadFinishedWithCache(GPCException exception, LanguageSettingActivityRegistration itemsV3);
}
