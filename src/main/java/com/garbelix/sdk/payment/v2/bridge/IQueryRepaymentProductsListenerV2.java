/*
 * Version 2 of the product query callback, using interface types only.
 */
package com.garbelix.sdk.payment.v2.bridge;

import java.util.List;

public interface IQueryRepaymentProductsListenerV2 {
    void onQueried(GPCExceptionV2 exception, boolean hasMatchingPurchase, List<GPCProductV2> products);
}
