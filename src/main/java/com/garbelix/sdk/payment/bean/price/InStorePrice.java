package com.garbelix.sdk.payment.bean.price;

import com.garbelix.sdk.payment.GPCGameItemPriceSource;
import com.garbelix.sdk.payment.bean.GPCPaymentClientSkuDetails;

/**
 * Store price fetched in real time.
 */
public class InStorePrice extends BaseInStorePrice {

    public InStorePrice(int itemId, GPCPaymentClientSkuDetails skuDetails) {
        super(itemId, skuDetails);
    }

    @Override
    public GPCGameItemPriceSource source() {
        return GPCGameItemPriceSource.GPCGameItemPriceSourceRealTime;
    }

}
