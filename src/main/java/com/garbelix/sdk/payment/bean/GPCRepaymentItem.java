/*
 * Plain holder of a repayment id and extra string pairs, with a private state code that starts at
 * 1.
 */
package com.garbelix.sdk.payment.bean;

import java.util.Map;

public class GPCRepaymentItem {
    public String id;
    public Map<String, String> extras;
    private int stateCode = 1;

}
