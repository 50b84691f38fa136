/*
 * Turns a store-backed price into display text by returning the store's formatted price strings
 * unchanged. When the price or its SKU details are missing, each text method returns the localized
 * default text instead. Whether an item is discounted comes from comparing the current and
 * original micro-based amounts.
 */
package com.garbelix.sdk.payment.bean.pricetag;

import com.garbelix.sdk.payment.bean.GPCGameItemPriceTag;
import com.garbelix.sdk.payment.bean.price.BaseInStorePrice;
import com.garbelix.sdk.payment.utils.PaymentLocalize;
import com.garbelix.util.LogUtils;

public abstract class BaseInStorePriceTag implements GPCGameItemPriceTag {
    private static final String LOG_TAG = "BaseInStorePriceTag";
    public int itemId;
    public BaseInStorePrice inStorePrice;
    public GPCGameItemPriceTag preferPriceTag;
    public PaymentLocalize paymentLocalize;

    public BaseInStorePriceTag(int itemId, BaseInStorePrice inStorePrice, GPCGameItemPriceTag preferPriceTag, PaymentLocalize paymentLocalize) {
        this.itemId = itemId;
        this.inStorePrice = inStorePrice;
        this.paymentLocalize = paymentLocalize;
        this.preferPriceTag = preferPriceTag;
    }


    @Override
    public String getOriginalPriceText() {
        // Both the price wrapper and its SKU details must be present before the store strings are
        // read.
        if (inStorePrice == null || inStorePrice.getSkuDetails() == null) {
            LogUtils.i(LOG_TAG, itemId + " getOriginalPriceText.Get In Store Price failed.");
            return paymentLocalize.getGameItemDefaultPriceTagText();
        } else {
            return inStorePrice.getSkuDetails().getOriginalPrice();
        }
    }

    @Override
    public String getText() {
        if (inStorePrice == null || inStorePrice.getSkuDetails() == null) {
            LogUtils.i(LOG_TAG, itemId + " getOriginalPriceText.Get In Store Price failed.");
            return paymentLocalize.getGameItemDefaultPriceTagText();
        } else {
            return inStorePrice.getSkuDetails().getPrice();
        }
    }

    @Override
    public boolean isDiscounted() {
        if (inStorePrice == null || inStorePrice.getSkuDetails() == null) {
            return false;
        } else {
            // Exact double comparison of the two values from getAmount and getOriginalAmount; for
            // example 0.99 against 1.99 is discounted, and equal micros are not.
            return inStorePrice.getAmount() != inStorePrice.getOriginalAmount();
        }
    }

}
