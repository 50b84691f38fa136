/*
 * Real-time in-store price tag whose reported source follows the wrapped price, so a cached price
 * still reports cache.
 */
package com.garbelix.sdk.payment.bean.pricetag;

import com.garbelix.sdk.payment.GPCGameItemPriceSource;
import com.garbelix.sdk.payment.bean.GPCGameItemPriceTag;
import com.garbelix.sdk.payment.bean.price.BaseInStorePrice;
import com.garbelix.sdk.payment.utils.PaymentLocalize;

public class InStorePriceTag extends BaseInStorePriceTag {

    public InStorePriceTag(int itemId, BaseInStorePrice inStorePrice, GPCGameItemPriceTag preferPriceTag, PaymentLocalize
            paymentLocalize) {
        super(itemId, inStorePrice, preferPriceTag, paymentLocalize);
    }

    @Override
    public GPCGameItemPriceSource source() {
        // With no price to ask, the tag reports the cache source.
        if (inStorePrice == null) {
            return GPCGameItemPriceSource.GPCGameItemPriceSourceCache;
        } else {
            return inStorePrice.source();
        }

    }
}
