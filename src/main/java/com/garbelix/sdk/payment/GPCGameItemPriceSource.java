/*
 * Marks whether a game item price was served from cache or fetched in real time.
 */
package com.garbelix.sdk.payment;

public enum GPCGameItemPriceSource {
    GPCGameItemPriceSourceCache,
    GPCGameItemPriceSourceRealTime
}
