/*
 * Decides how a fetched SKU details list reaches the cache: a conditional write, an unconditional
 * write, and a check of whether writing is allowed.
 */
package com.garbelix.sdk.payment.flow.composing.cache;

import com.garbelix.sdk.payment.bean.GPCPaymentClientSkuDetails;

import java.util.List;

public interface ISkuDetailsListCacheStrategy {
    void writeCacheIfNeed(List<GPCPaymentClientSkuDetails> skuDetailsList);

    void writeCache(List<GPCPaymentClientSkuDetails> skuDetailsList);

    boolean canWrite();
}
