/*
 * Callback that receives the waiting-for-QR-pay result on success or a GPCException on failure.
 */
package com.garbelix.sdk.payment.listener;

import model.QRWaitingForPayResult;

import com.garbelix.sdk.error.GPCException;

public interface PaymentQRWaitingForPayListener {
  void onSuccess(QRWaitingForPayResult response);
  void onFailed(GPCException error);
}
