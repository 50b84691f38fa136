/*
 * Wraps the store SKU details for one item as a game item price and turns the store's micro-unit
 * amounts into plain decimal values. The static factory chooses the concrete subclass from the
 * requested price source. Subclasses only add the source they report, so all price logic lives
 * here.
 */
package com.garbelix.sdk.payment.bean.price;

import android.text.TextUtils;

import com.garbelix.sdk.payment.GPCGameItemPriceSource;
import com.garbelix.sdk.payment.bean.GPCGameItemPrice;
import com.garbelix.sdk.payment.bean.GPCPaymentClientSkuDetails;
import com.garbelix.util.LogUtils;

public abstract class BaseInStorePrice implements GPCGameItemPrice {
    private static final String LOG_TAG = "BaseInStorePrice";
    public int itemId;
    public GPCPaymentClientSkuDetails skuDetails;

    public BaseInStorePrice(int itemId, GPCPaymentClientSkuDetails skuDetails) {
        this.itemId = itemId;
        this.skuDetails = skuDetails;
    }


    public GPCPaymentClientSkuDetails getSkuDetails() {
        return skuDetails;
    }


    /**
     * Cache source gives InStorePriceCache and real-time source gives InStorePrice; any other
     * value, null included, is logged and also gets the cache variant.
     */
    public synchronized static BaseInStorePrice createPrice(int itemId, GPCPaymentClientSkuDetails details, GPCGameItemPriceSource source) {
        BaseInStorePrice baseInStorePrice;
        if (GPCGameItemPriceSource.GPCGameItemPriceSourceCache == source) {
            baseInStorePrice = new InStorePriceCache(itemId, details);
        } else if (GPCGameItemPriceSource.GPCGameItemPriceSourceRealTime == source) {
            baseInStorePrice = new InStorePrice(itemId, details);
        } else {
            LogUtils.e(LOG_TAG, "UNKNOWN:" + source);
            // default cache
            baseInStorePrice = new InStorePriceCache(itemId, details);
        }
        return baseInStorePrice;
    }


    public boolean isPriceAvailable() {
        // A price counts as available only when SKU details exist and their formatted price text
        // is non-empty.
        return skuDetails != null && !TextUtils.isEmpty(skuDetails.getPrice());
    }

    @Override
    public double getAmount() {
        // Micro units are millionths, so 1990000 micros gives 1.99; skuDetails must be non-null
        // here.
        return skuDetails.getPriceAmountMicros() / 1000000D;
    }

    @Override
    public String getCurrency() {
        return skuDetails.getPriceCurrencyCode();
    }

    @Override
    public double getOriginalAmount() {
        return skuDetails.getOriginalPriceAmountMicros() / 1000000D;
    }

}
