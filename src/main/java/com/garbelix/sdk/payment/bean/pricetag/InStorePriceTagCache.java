/*
 * Cache variant of the in-store price tag, which passes on the wrapped price's own source.
 */
package com.garbelix.sdk.payment.bean.pricetag;

import com.garbelix.sdk.payment.GPCGameItemPriceSource;
import com.garbelix.sdk.payment.bean.GPCGameItemPriceTag;
import com.garbelix.sdk.payment.bean.price.BaseInStorePrice;
import com.garbelix.sdk.payment.utils.PaymentLocalize;

public class InStorePriceTagCache extends BaseInStorePriceTag {

    public InStorePriceTagCache(int itemId, BaseInStorePrice inStorePrice, GPCGameItemPriceTag preferPriceTag, PaymentLocalize paymentLocalize) {
        super(itemId, inStorePrice, preferPriceTag, paymentLocalize);
    }

    @Override
    public GPCGameItemPriceSource source() {
        // There is no null check here, so inStorePrice must be non-null.
        return inStorePrice.source();
    }

}
