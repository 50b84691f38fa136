package com.garbelix.sdk.payment.service;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.payment.service.listener.GPCSubscriptionAvailableListener;
import com.garbelix.sdk.payment.service.listener.GPCSubscriptionNotifiedListener;

/**
 * Notifies and queries subscriptions held by a user.
 */
public interface SubscriptionService {

  /**
   * To Notify the GPC Service Cloud to verify a certain Subscription User, When u purchased or
   * renewed a subscription
   * if notified succeed, then will feedback the result through {@link GPCSubscriptionNotifiedListener}
   *    otherwise, will receive an error from {@link GPCSubscriptionNotifiedListener}
   *
   * @param userKey                     The GPC User Identity Key
   * @param gameId                      the Game Id
   * @param signedData                  The store's signed purchase data
   * @param signature                   The store's signature of signedData
   * @param orderNumber                 The store's order (transaction) id
   * @param clientExtra                 The gateway payload
   * @param isSubscriptionNotifiedListener Callback to notify the result of Notification
   */
  void notifySubscription(final GPCSDKConstant.PaymentType paymentType, final String userKey,
                          final String gameId, final String signedData, final String signature,
                          final String orderNumber, final String clientExtra, final GPCSubscriptionNotifiedListener isSubscriptionNotifiedListener);

  /**
   * Asks whether the product subscription is available for the user; the boolean and extra result
   * arrive on the listener.
   */
  void isSubscriptionAvailable(final String userKey, final String gameId,
                               final String productId,
                               final GPCSubscriptionAvailableListener GPCSubscriptionAvailableListener);
}
