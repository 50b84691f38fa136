/*
 * Callback that receives a QR pay result on success or a GPCException on failure.
 */
package com.garbelix.sdk.payment.listener;

import model.QRPayResult;

import com.garbelix.sdk.error.GPCException;

public interface PaymentQRPayListener {
  void onSuccess(QRPayResult response);
  void onFailed(GPCException error);
}
