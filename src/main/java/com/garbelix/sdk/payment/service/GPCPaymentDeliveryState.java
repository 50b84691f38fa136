package com.garbelix.sdk.payment.service;

/**
 * Where the gateway stands with the delivery of a purchase.
 */
public enum GPCPaymentDeliveryState {
    /** The gateway accepted the purchase and delivers it. */
    REQUEST_ACK,
    /** The gateway refused the purchase; nothing is delivered. */
    REJECTED
}
