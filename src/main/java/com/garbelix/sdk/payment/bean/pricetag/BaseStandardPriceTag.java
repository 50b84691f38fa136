/*
 * Formats a configured standard price for display in the currency that the price object chooses.
 * Missing or unavailable prices fall back to the localized default text. CNY and RMB get a fixed
 * yuan suffix; every other currency goes through a currency NumberFormat, with an optional locale
 * for layout. A static factory picks the cache or real-time tag subclass by source.
 */
package com.garbelix.sdk.payment.bean.pricetag;

import com.garbelix.sdk.payment.GPCGameItemPriceSource;
import com.garbelix.sdk.payment.bean.GPCGameItemPriceTag;
import com.garbelix.sdk.payment.bean.price.BaseStandardPrice;
import com.garbelix.sdk.payment.utils.PaymentLocalize;
import com.garbelix.util.LogUtils;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public abstract class BaseStandardPriceTag implements GPCGameItemPriceTag {
    private static final String LOG_TAG = "BaseStandardPriceTag";
    public int itemId;
    /**
     * When null the formatter uses the device's default locale.
     */
    public Locale locale = null;
    public BaseStandardPrice standardPrice;
    public PaymentLocalize paymentLocalize;

    public BaseStandardPriceTag(int itemId, BaseStandardPrice standardPrice, PaymentLocalize paymentLocalize) {
        this.itemId = itemId;
        this.standardPrice = standardPrice;
        this.paymentLocalize = paymentLocalize;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    @Override
    public String getOriginalPriceText() {
        // isAvailable also fills the price's currency and amount caches, so the getCurrency call
        // below reuses them.
        if (standardPrice == null) {
            LogUtils.d(LOG_TAG, itemId + " standardPrice is null.");
            return paymentLocalize.getGameItemDefaultPriceTagText();
        } else if (!standardPrice.isAvailable()) {
            LogUtils.d(LOG_TAG, itemId + " standardPrice isAvailable false.");
            return paymentLocalize.getGameItemDefaultPriceTagText();
        }
        String currency = standardPrice.getCurrency();
        LogUtils.d(LOG_TAG, itemId + " standardPrice.getCurrency() = " + currency);

        //处理中国地区价格显示逻辑
        if ("CNY".equals(currency) || "RMB".equals(currency)) {
            // These codes skip NumberFormat and append the yuan sign to the double's own text, so
            // 6.0 gives "6.0 元".
            String result = standardPrice.getOriginalAmount() + " 元";
            return result;
        }

        // An unknown currency code makes Currency.getInstance throw, and any exception here yields
        // the default text.
        try {
            Currency mCurrency = Currency.getInstance(currency);
            // The locale controls digit grouping and symbol placement while setCurrency fixes the
            // symbol; for example a US locale with EUR and 1.99 gives "€1.99".
            NumberFormat format = NumberFormat.getCurrencyInstance();
            if (locale != null) {
                format = NumberFormat.getCurrencyInstance(locale);
            }
            format.setCurrency(mCurrency);
            return format.format(standardPrice.getOriginalAmount());
        } catch (Exception e) {
            LogUtils.w(LOG_TAG, "itemId:" + itemId, e);
            return paymentLocalize.getGameItemDefaultPriceTagText();
        }
    }

    @Override
    public String getText() {
        if (standardPrice == null) {
            LogUtils.d(LOG_TAG, itemId + " standardPrice is null.");
            return paymentLocalize.getGameItemDefaultPriceTagText();
        } else if (!standardPrice.isAvailable()) {
            LogUtils.d(LOG_TAG, itemId + " standardPrice isAvailable false.");
            return paymentLocalize.getGameItemDefaultPriceTagText();
        }
        String currency = standardPrice.getCurrency();
        LogUtils.d(LOG_TAG, itemId + " standardPrice.getCurrency() = " + currency);

        //处理中国地区价格显示逻辑
        if ("CNY".equals(currency) || "RMB".equals(currency)) {
            String result = standardPrice.getAmount() + " 元";
            return result;
        }

        // The -1 marker means the chosen currency has no configured price.
        double amount = standardPrice.getAmount();
        if (amount == -1.0) {
            LogUtils.d(LOG_TAG, itemId + " standardPrice getAmount() is undefine currency.");
            return paymentLocalize.getGameItemDefaultPriceTagText();
        }

        try {
            Currency mCurrency = Currency.getInstance(currency);
            NumberFormat format = NumberFormat.getCurrencyInstance();
            if (locale != null) {
                format = NumberFormat.getCurrencyInstance(locale);
            }
            format.setCurrency(mCurrency);
            return format.format(amount);
        } catch (Exception e) {
            LogUtils.w(LOG_TAG, "itemId:" + itemId, e);
            return paymentLocalize.getGameItemDefaultPriceTagText();
        }
    }

    @Override
    public boolean isDiscounted() {
        if (standardPrice == null) {
            return false;
        } else {
            // With the base getOriginalAmount, which returns getAmount, both sides are equal and
            // this is false.
            return standardPrice.getAmount() != standardPrice.getOriginalAmount();
        }
    }

    /**
     * Cache source gives StandardPriceTagCache and real-time gives StandardPriceTag; any other
     * value, null included, is logged and gets the cache variant.
     */
    public static BaseStandardPriceTag createPriceTag(int itemId, BaseStandardPrice standardPrice, PaymentLocalize paymentLocalize, GPCGameItemPriceSource source) {
        BaseStandardPriceTag baseStandardPriceTag;
        if (GPCGameItemPriceSource.GPCGameItemPriceSourceCache == source) {
            baseStandardPriceTag = new StandardPriceTagCache(itemId, standardPrice, paymentLocalize);
        } else if (GPCGameItemPriceSource.GPCGameItemPriceSourceRealTime == source) {
            baseStandardPriceTag = new StandardPriceTag(itemId, standardPrice, paymentLocalize);
        } else {
            LogUtils.e(LOG_TAG, "UNKNOWN:" + source);
            baseStandardPriceTag = new StandardPriceTagCache(itemId, standardPrice, paymentLocalize);
        }
        return baseStandardPriceTag;
    }

}
