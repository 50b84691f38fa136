/*
 * A standard price tag whose source() returns the real-time source on every call, unlike the cache
 * variant.
 */
package com.garbelix.sdk.payment.bean.price;

import com.garbelix.sdk.payment.GPCGameItemPriceSource;

/**
 * Standard price fetched with the items.
 */
public class StandardPrice extends BaseStandardPrice {

    @Override
    public GPCGameItemPriceSource source() {
        return GPCGameItemPriceSource.GPCGameItemPriceSourceRealTime;
    }

}
