/*
 * Receives the outcome of loading the payment items: an exception and the loaded game items.
 */
package com.garbelix.sdk.payment.flow.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCGameItem;

import java.util.List;

public interface IGPCLoadItemsListener {
    void onPaymentItemsLoadFinished(GPCException exception, List<GPCGameItem> items);
}
