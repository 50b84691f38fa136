package com.garbelix.sdk.payment.v2.bridge;

import java.util.Map;

/**
 * What to repay through the V2 bridge.
 */
public interface GPCRepaymentItemV2 {
    String getId();

    int getQuantity();

    Map<String, String> extras();
}
