/*
 * Supplies the localized text shown as an item's default price tag.
 */
package com.garbelix.sdk.payment.utils;

public interface PaymentLocalize {
    String getGameItemDefaultPriceTagText();
}
