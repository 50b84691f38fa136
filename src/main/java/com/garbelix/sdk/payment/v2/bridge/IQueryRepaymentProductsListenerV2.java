package com.garbelix.sdk.payment.v2.bridge;

import java.util.List;

/**
 * The products owed; isAvailable when a matching purchase is already there.
 */
public interface IQueryRepaymentProductsListenerV2 {
    void onQueried(GPCExceptionV2 e, boolean isAvailable, List<GPCProductV2> products);
}
