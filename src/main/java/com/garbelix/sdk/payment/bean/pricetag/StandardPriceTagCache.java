/*
 * Cache variant of the standard price tag; it always reports the cache source, whatever the
 * wrapped price's source is.
 */
package com.garbelix.sdk.payment.bean.pricetag;

import com.garbelix.sdk.payment.GPCGameItemPriceSource;
import com.garbelix.sdk.payment.bean.price.BaseStandardPrice;
import com.garbelix.sdk.payment.utils.PaymentLocalize;

public class StandardPriceTagCache extends BaseStandardPriceTag {

    public StandardPriceTagCache(int itemId, BaseStandardPrice standardPrice, PaymentLocalize paymentLocalize) {
        super(itemId, standardPrice, paymentLocalize);
    }

    @Override
    public GPCGameItemPriceSource source() {
        return GPCGameItemPriceSource.GPCGameItemPriceSourceCache;
    }

}
