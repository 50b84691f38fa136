/*
 * Holds every price form of one item: the standard price from the item JSON, the in-store price
 * from store SKU details, and tags built over them. create fills the standard side at once and
 * leaves inStorePrice null; createInStorePrice supplies it later. priceTag wraps a proxy that
 * reads the fields each time it is asked, so it follows the in-store data once that arrives.
 */
package com.garbelix.sdk.payment.bean;

import com.garbelix.sdk.payment.GPCGameItemPriceSource;
import com.garbelix.sdk.payment.bean.price.BaseInStorePrice;
import com.garbelix.sdk.payment.bean.price.BaseStandardPrice;
import com.garbelix.sdk.payment.bean.pricetag.BaseInStorePriceTag;
import com.garbelix.sdk.payment.bean.pricetag.BaseStandardPriceTag;
import com.garbelix.sdk.payment.bean.pricetag.InStorePriceTag;
import com.garbelix.sdk.payment.bean.pricetag.PriceTag;
import com.garbelix.sdk.payment.utils.PaymentConfiguration;
import com.garbelix.util.LogUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Description:支付功能項下:道具多種價格封裝(商店內價格/標準價格)
 */
public class GPCGameItemPricing implements Serializable {

    private static final String logTag = GPCGameItemPricing.class.getSimpleName();

    /**
     * These fields are public and mutable, so callers may replace them directly; the proxy inside
     * priceTag reads whatever they hold at call time.
     */
    public int itemId;
    public BaseInStorePrice inStorePrice;//從商店取價
    public BaseInStorePriceTag inStorePriceTag;
    public BaseStandardPrice standardPrice;
    public BaseStandardPriceTag standardPriceTag;
    public PriceTag priceTag;

    public static GPCGameItemPricing create(int itemId, JSONObject JSON, GPCGameItemPriceSource source) {
        GPCGameItemPricing pricing = new GPCGameItemPricing();
        pricing.itemId = itemId;
        pricing.standardPrice = BaseStandardPrice.fromJson(itemId, JSON, source);
        pricing.standardPriceTag = BaseStandardPriceTag.createPriceTag(itemId,
                pricing.standardPrice, PaymentConfiguration.getInstance(), source);
        // Placeholder in-store tag with no price, wrapping the standard tag. createInStorePrice
        // replaces it with a new instance.
        pricing.inStorePriceTag = new InStorePriceTag(itemId, null,
                pricing.standardPriceTag, PaymentConfiguration.getInstance());

        /*
        如果instore是available，就回傳inStorePriceTag (first)
        如果inStore不是available，standardPrice是available，就回傳standardPriceTag (second)
        如果inStore不是available，standardPrice也非available，就回傳null (third)
         */
        pricing.priceTag = new PriceTag(new PriceTag.PriceTagProxy() {
            @Override
            public GPCGameItemPriceTag getAvailableTagPriceTag() {

                GPCGameItemPriceTag availableTagPriceTag = null;

                // Before createInStorePrice runs, inStorePrice is null, so the standard tag is
                // chosen whenever the standard price is available.
                if (pricing.inStorePrice != null
                        && pricing.inStorePrice.isPriceAvailable()) {
                    availableTagPriceTag = pricing.inStorePriceTag;
                    LogUtils.d(logTag, "inStorePrice source:" + pricing.inStorePriceTag.source());

                } else if (pricing.standardPrice != null
                        && pricing.standardPrice.isAvailable()) {
                    availableTagPriceTag = pricing.standardPriceTag;
                    LogUtils.d(logTag, "standardPrice source:" + pricing.standardPrice.source());

                } else {
                    //無法顯示價格
                    LogUtils.e(logTag, "AvailableTagPriceTag is null");
                }

                return availableTagPriceTag;
            }
        }, PaymentConfiguration.getInstance());

        return pricing;
    }

    /**
     * Replaces both in-store fields. Any inStorePriceTag obtained earlier still points at the
     * placeholder built in create.
     */
    public void createInStorePrice(GPCPaymentClientSkuDetails skuDetails, GPCGameItemPriceSource source) {
        inStorePrice = BaseInStorePrice.createPrice(itemId, skuDetails, source);
        inStorePriceTag = new InStorePriceTag(itemId, inStorePrice, standardPriceTag, PaymentConfiguration.getInstance());
    }

    /**
     * Sets the standard price's current currency before returning it, so the call changes state
     * that later readers of the same object see.
     */
    public GPCGameItemPrice getStandardPrice(String standardPriceCurrency) {
        if (standardPrice != null) {
            standardPrice.setCurrentCurrency(standardPriceCurrency);
        }
        return standardPrice;
    }

    /**
     * Sets the currency on standardPrice, not on the tag it returns.
     */
    public GPCGameItemPriceTag getStandardPriceTag(String standardPriceCurrency) {
        if (standardPrice != null) {
            standardPrice.setCurrentCurrency(standardPriceCurrency);
        }
        return standardPriceTag;
    }

    /**
     * Checks availability in the given currency, whereas the no-argument overload asks
     * standardPrice for availability in general.
     */
    public boolean isStandardPriceAvailable(String standardPriceCurrency) {
        if (standardPrice != null) {
            return standardPrice.isCurrencyAvailable(standardPriceCurrency);
        }
        return false;
    }

    public boolean isStandardPriceAvailable() {
        if (standardPrice != null) {
            return standardPrice.isAvailable();
        }
        return false;
    }

    /**
     * Delegates with an empty currency string, which is passed to setCurrentCurrency.
     */
    public GPCGameItemPrice getStandardPrice() {
        return getStandardPrice("");
    }

    public GPCGameItemPriceTag getStandardPriceTag() {
        return getStandardPriceTag("");
    }

    public GPCGameItemPrice getInStorePrice() {
        return inStorePrice;
    }

    public GPCGameItemPriceTag getInStorePriceTag() {
        return inStorePriceTag;
    }

    public GPCGameItemPriceTag getPriceTag() {
        return priceTag;
    }

    /**
     * Same test the proxy uses to prefer the in-store tag.
     */
    public boolean isInStorePriceAvailable() {
        return (inStorePrice != null && inStorePrice.isPriceAvailable());
    }
}
