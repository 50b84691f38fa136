package com.garbelix.sdk.payment.listener;

import model.AboutActivityRegistration;

import com.garbelix.sdk.error.GPCException;

/**
 * Result of waiting for a QR payment to be continued: success carries the response, failure the
 * error.
 */
public interface PaymentQRWaitingForPayListener {
  void onSuccess(AboutActivityRegistration response);
  void onFailed(GPCException error);
}
