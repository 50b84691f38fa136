package com.garbelix.sdk.payment.service;

import com.garbelix.sdk.payment.bean.GPCPurchaseRestriction;
import com.garbelix.sdk.payment.listener.GPCPaymentAntiAddictionResultListener;
import com.garbelix.sdk.payment.listener.GPCPaymentLimitStateListener;
import com.garbelix.sdk.payment.listener.PaymentAdvanceOrderDataListener;
import com.garbelix.sdk.payment.listener.PaymentItemsAndUserLimitListener;
import com.garbelix.sdk.payment.listener.PaymentItemsOrdersSerialListener;
import com.garbelix.sdk.payment.listener.PaymentLimitStateWithPriorityListener;
import com.garbelix.sdk.payment.listener.PaymentOrdersNoListener;
import com.garbelix.sdk.payment.listener.PaymentQRPayListener;
import com.garbelix.sdk.payment.listener.PaymentQRWaitingForPayListener;
import com.garbelix.sdk.payment.service.listener.ApprovalAppNotifyListener;

/**
 * Payment operations of the SDK; every method is asynchronous and reports through the listener
 * passed in.
 */
public interface PaymentService {
  
  /**
   * Get items and user limit from cache or network
   * 
   * @param shouldRetry
   *        Value true means a failed request is tried again before the listener is told
   *        <b>Please establish the timing to call. Calling the request every time may cause app slowly</b>
   * @param listener
   *        1) If the network fails and a cached answer exists, then will notify through listener's method:
   *           {@link PaymentItemsAndUserLimitListener#onPaymentItemsLoadFinishedWithCache}
   *        2) Otherwise will notify through listener's method:
   *           {@link PaymentItemsAndUserLimitListener#onPaymentItemsLoadFinished} 
   *  
   */
  void loadItemsAndUserLimit(String userId, String channelName, String label, boolean shouldRetry, final PaymentItemsAndUserLimitListener listener);
  
  
  /**
   * Requesting the Purchase Restrictions
   * @param type request type
   * @param limitAbleListener Callback
   */
  void requestLimitState(String userId, String serverId, int type, int level, float amount, final GPCPaymentLimitStateListener limitAbleListener);
  
  /**
   * Requesting the Purchase Restrictions for the given restriction.
   * @param type request type
   * @param restrictions {@link GPCPurchaseRestriction}
   * @param limitPriorityListener Callback
   */
  void requestLimitState(String userId, String serverId, int type/*GPCSDKConstant.RequestPurchaseRestrictionType*/, GPCPurchaseRestriction restrictions, final PaymentLimitStateWithPriorityListener limitPriorityListener);
  
  /**
   * Checks a purchase of the item against the anti-addiction caps (single, daily, monthly) for the
   * player of the SSO token; the result arrives on the listener.
   */
  void antiAddiction(final String ssoToken, final int itemId, final String payMethod, final double single, final double daily,
      final double monthly, final String currencyCode, final GPCPaymentAntiAddictionResultListener listener);

  /**
   * Get Samsung Wallet Orders Serial
   * @param userId the user's id request
   * @param itemId item id
   * @param serverId server id
   * @param listener callback order's info
   */
  void getSamsungOrdersSerialNumber(String userId, String itemId, String serverId, final PaymentItemsOrdersSerialListener listener);

  /**
   *
   * <b><i>This API will generate order number for alipay payment</i></b>
   *
   */
  void getAlipayOrder(String userId, String itemId, String subject, String price, String quantity,
                      final String orderInfo, final String payload,
                      final PaymentOrdersNoListener listener);

  /**
   * <b><i>Get the QR pay data for alipay payment</i></b>
   *
   */
  void getAlipayQRPay(String qrCode, String msisdn, String appName, final String paymentTag, final PaymentQRPayListener listener);

  /**
   * <b><i>Listen to whether payment is continued</i></b>
   *
   */
  void getAlipayWaitingForQRPay(String qrCode, int retryInterval, final PaymentQRWaitingForPayListener listener);

  /**
   * Creates a WeChat order for the item and reports the order data through the listener.
   */
  void getWeChatOrder(String userId, String itemId, String itemName, String price,
                      String quantity, String payload, final PaymentAdvanceOrderDataListener listener);

  /**
   * Gets the QR pay data for WeChat payment, tagged with the shipment code.
   */
  void getWeChatQRPay(String qrCode, String msisdn, String appName, final String shipmentCode, final PaymentQRPayListener listener);

  /**
   * <b><i>Listen to whether payment is continued</i></b>
   *
   */
  void getWeChatWaitingForQRPay(String qrCode, int retryInterval, final PaymentQRWaitingForPayListener listener);

  /**
   * Sends the approval app notification for a transaction; the quantity is passed as a string, not a
   * number.
   */
  void getApprovalAppNotify(final String code, final String userId, final String itemId, final String quantity, final String currency, final String payload, final ApprovalAppNotifyListener listener);
}
