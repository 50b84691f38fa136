/*
 * Names the three spending caps that a purchase restriction rule can refer to.
 */
package com.garbelix.sdk.payment.bean;

public enum GPCPurchaseRestrictionRuleType {
    SINGLE,
    DAILY,
    MONTHLY
}
