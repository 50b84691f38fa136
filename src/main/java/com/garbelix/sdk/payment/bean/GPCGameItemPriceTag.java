package com.garbelix.sdk.payment.bean;

import com.garbelix.sdk.payment.GPCGameItemPriceSource;

import java.io.Serializable;

/**
 * The price text shown for an item.
 */
public interface GPCGameItemPriceTag extends Serializable {
    String getText();

    String getOriginalPriceText();

    boolean isDiscounted();

    /**
     * Tells a live price from one read from the items cache.
     */
    GPCGameItemPriceSource source();
}
