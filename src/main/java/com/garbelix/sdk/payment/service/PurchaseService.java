/*
 * Declares the calls that submit purchases to the server: a general store purchase with its client
 * purchase data, a receipt-based submission through submitAmazon, and an approval app
 * notification. Each call reports its outcome asynchronously through the listener passed to it,
 * not through a return value.
 */
package com.garbelix.sdk.payment.service;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.service.listener.ApprovalAppNotifyListener;
import com.garbelix.sdk.payment.service.listener.SubmittalAmazonOfPurchaseFinishedListener;
import com.garbelix.sdk.payment.service.listener.SubmittalFinishedListener;

public interface PurchaseService {

  /**
   * Interface fields are implicitly public static final, so implementations and callers share this
   * one default retry interval; its unit is not stated here.
   */
  int DEFAULT_RETRY_INTERVAL = 30;
  void submit(final GPCSDKConstant.PaymentType paymentType,
              final GPCPaymentClientPurchase clientPurchase,
              final String appPackageName,
              final String applicationId,
              final String developerPayload,
              final SubmittalFinishedListener finishedListener);

  void submitAmazon(final String receiptId, final String userId, final String orderSerial,
                    final String itemId, final String shipmentCode, final String userName, final SubmittalAmazonOfPurchaseFinishedListener listener);

  /**
   * The quantity is passed as a string, not as a number, matching the same call on PaymentService.
   */
  public void getApprovalAppNotify(final String code, final String userId, final String itemId, final String quantity, final String currency, final String payload, final ApprovalAppNotifyListener listener);

}
