/*
 * Serializable price contract exposing amount, original amount, currency and source, with
 * UNDEFINED_PRICE as a shared sentinel.
 */
package com.garbelix.sdk.payment.bean;

import com.garbelix.sdk.payment.GPCGameItemPriceSource;

import java.io.Serializable;

public interface GPCGameItemPrice extends Serializable {

    double UNDEFINED_PRICE = -1;

    double getAmount();

    String getCurrency();

    double getOriginalAmount();

    GPCGameItemPriceSource source();
}
