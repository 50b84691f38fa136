/*
 * Receives the product query: an exception, whether a matching purchase exists, and the products
 * found.
 */
package com.garbelix.sdk.payment.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCProduct;

import java.util.List;

public interface IQueryRepaymentProductsListener {
    void onQueried(GPCException exception, boolean hasMatchingPurchase, List<GPCProduct> products);
}
