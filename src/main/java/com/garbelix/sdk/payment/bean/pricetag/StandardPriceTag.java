/*
 * Real-time standard price tag whose reported source is taken from the wrapped price.
 */
package com.garbelix.sdk.payment.bean.pricetag;

import com.garbelix.sdk.payment.GPCGameItemPriceSource;
import com.garbelix.sdk.payment.bean.price.BaseStandardPrice;
import com.garbelix.sdk.payment.utils.PaymentLocalize;

public class StandardPriceTag extends BaseStandardPriceTag {

    public StandardPriceTag(int itemId, BaseStandardPrice standardPrice, PaymentLocalize paymentLocalize) {
        super(itemId, standardPrice, paymentLocalize);
    }

    @Override
    public GPCGameItemPriceSource source() {
        // standardPrice must be non-null here, unlike the text methods, which check for null.
        return standardPrice.source();
    }

}
