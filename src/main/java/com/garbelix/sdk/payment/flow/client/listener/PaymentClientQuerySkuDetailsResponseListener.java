/*
 * Receives the result of a SKU details query: an exception together with the details list that the
 * client returned.
 */
package com.garbelix.sdk.payment.flow.client.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCPaymentClientSkuDetails;

import java.util.List;

public interface PaymentClientQuerySkuDetailsResponseListener {
    void onSkuDetailsResponse(GPCException exception, List<GPCPaymentClientSkuDetails> skuDetailsList);
}
