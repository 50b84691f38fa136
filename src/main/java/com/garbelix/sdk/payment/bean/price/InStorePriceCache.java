package com.garbelix.sdk.payment.bean.price;

import com.garbelix.sdk.payment.GPCGameItemPriceSource;
import com.garbelix.sdk.payment.bean.GPCPaymentClientSkuDetails;

/**
 * Store price taken from cached SKU data.
 */
public class InStorePriceCache extends BaseInStorePrice {

    public InStorePriceCache(int itemId, GPCPaymentClientSkuDetails skuDetails) {
        super(itemId, skuDetails);
    }

    @Override
    public GPCGameItemPriceSource source() {
        return GPCGameItemPriceSource.GPCGameItemPriceSourceCache;
    }

}
