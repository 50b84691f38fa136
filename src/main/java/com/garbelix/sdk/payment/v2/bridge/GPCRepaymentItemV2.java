package com.garbelix.sdk.payment.v2.bridge;

import java.util.Map;

/**
 * The item a repayment buys.
 */
public interface GPCRepaymentItemV2 {
    String getId();

    int getQuantity();

    /**
     * Extra key-value pairs carried with the item.
     */
    Map<String, String> extras();
}
