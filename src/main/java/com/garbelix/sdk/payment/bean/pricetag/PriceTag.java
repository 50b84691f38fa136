/*
 * Delegates every price tag call to whichever tag the proxy currently reports, so the shown tag
 * can change without replacing this object.
 */
package com.garbelix.sdk.payment.bean.pricetag;

import com.garbelix.sdk.payment.GPCGameItemPriceSource;
import com.garbelix.sdk.payment.bean.GPCGameItemPriceTag;
import com.garbelix.sdk.payment.utils.PaymentLocalize;

/**
 * 价格标签的包装，实际取值来自 PriceTagProxy 当前可用的价格标签；
 * 没有可用标签时返回默认价格文本
 */
public class PriceTag implements GPCGameItemPriceTag {
    public PriceTagProxy priceTagProxy;

    public PaymentLocalize paymentLocalize;

    public PriceTag(PriceTagProxy priceTagProxy, PaymentLocalize paymentLocalize) {
        this.priceTagProxy = priceTagProxy;
        this.paymentLocalize = paymentLocalize;
    }

    @Override
    public String getOriginalPriceText() {
        // The proxy is called once for the check and again for the value, so it should return the
        // same tag on both calls.
        if (priceTagProxy.getAvailableTagPriceTag() == null) {
            return paymentLocalize.getGameItemDefaultPriceTagText();
        } else {
            return priceTagProxy.getAvailableTagPriceTag().getOriginalPriceText();
        }
    }

    @Override
    public String getText() {
        if (priceTagProxy.getAvailableTagPriceTag() == null) {
            return paymentLocalize.getGameItemDefaultPriceTagText();
        } else {
            return priceTagProxy.getAvailableTagPriceTag().getText();
        }
    }

    @Override
    public boolean isDiscounted() {
        if (priceTagProxy.getAvailableTagPriceTag() == null) {
            // With no available tag nothing is shown as discounted.
            return false;
        } else {
            return priceTagProxy.getAvailableTagPriceTag().isDiscounted();
        }
    }

    @Override
    public GPCGameItemPriceSource source() {
        // With no available tag the source is reported as cache, which matches the other fallback
        // paths.
        if (priceTagProxy.getAvailableTagPriceTag() == null) {
            return GPCGameItemPriceSource.GPCGameItemPriceSourceCache;
        } else {
            return priceTagProxy.getAvailableTagPriceTag().source();
        }
    }

    public interface PriceTagProxy {

        /**
         * 获取当前可用的价格标签
         */
        GPCGameItemPriceTag getAvailableTagPriceTag();
    }
}
