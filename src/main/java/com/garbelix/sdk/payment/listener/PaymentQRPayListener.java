package com.garbelix.sdk.payment.listener;

import model.CommonSettingActivityRegistration;

import com.garbelix.sdk.error.GPCException;

/**
 * Result of a QR pay data request: exactly one of onSuccess or onFailed is expected per request.
 */
public interface PaymentQRPayListener {
  void onSuccess(CommonSettingActivityRegistration response);
  void onFailed(GPCException error);
}
