package com.garbelix.sdk.payment.service.listener;

import model.ResultExtra;

import com.garbelix.sdk.error.GPCException;

/**
 * The Callback which used to notify whether a subscription is available.
 */
public interface GPCSubscriptionAvailableListener {

  /**
   * gpcException: If occurred, the message from the server.
   */
  void onResult(final GPCException gpcException, final boolean isAvailable, final ResultExtra result);
}
