/*
 * The outcome of notifying a subscription result: it either succeeded or failed.
 */
package com.garbelix.sdk.payment.service.bean;

public enum GPCNotifySubscriptionResultState {
    SUCCESS,
    FAIL
}
