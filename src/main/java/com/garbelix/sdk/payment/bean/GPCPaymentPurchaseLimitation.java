/*
 * Lists the reasons a purchase may be blocked. Each constant carries a fixed int code from 0 to 4,
 * which getValue and the public value field return.
 */
package com.garbelix.sdk.payment.bean;

public enum GPCPaymentPurchaseLimitation {
    GPCPaymentPurchaseLimitationNone(0), // 没有限制
    GPCPaymentPurchaseLimitationUser(1), // 达到用户限制
    GPCPaymentPurchaseLimitationDevice(2), // 达到设备限制
    GPCPaymentPurchaseLimitationBoth(3), // 用户和设备同时限制
    GPCPaymentPurchaseLimitationRunOutOfQuota(4), // 用户已用完当前商品的限制额
    ;

    public int value;

    GPCPaymentPurchaseLimitation(int aIntValue) {
        this.value = aIntValue;
    }

    public int getValue() {
        return value;
    }

}
