package model;

import com.garbelix.sdk.payment.service.bean.GPCNotifySubscriptionResultState;

/**
 * Outcome of notifying a subscription: its state and the user the gateway tied it to.
 */
public class SubscriptionNotifyResult {
    public GPCNotifySubscriptionResultState state;
    /**
     * Both fields stay null until set.
     */
    public String uId;
}
