package com.garbelix.sdk.payment.service.listener;

import model.ResultExtra;
import model.SubscriptionNotifyResult;

import com.garbelix.sdk.error.GPCException;

/**
 * The Callback which used to notify the result of a Subscription,
 * pass in isSubscriptionNotifiedListener
 */
public interface GPCSubscriptionNotifiedListener {

  /**
   * gpcException, If occurred, the message from the server.
   */
  void onResult(final GPCException gpcException, final SubscriptionNotifyResult result, final ResultExtra resultExtra);

}
