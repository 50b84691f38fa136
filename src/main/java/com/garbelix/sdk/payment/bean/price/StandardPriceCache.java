package com.garbelix.sdk.payment.bean.price;

import com.garbelix.sdk.payment.GPCGameItemPriceSource;

/**
 * Standard price read from the items cache.
 */
public class StandardPriceCache extends BaseStandardPrice {

    @Override
    public GPCGameItemPriceSource source() {
        // Marks the price as read from the cache, so it may be stale.
        return GPCGameItemPriceSource.GPCGameItemPriceSourceCache;
    }

}
