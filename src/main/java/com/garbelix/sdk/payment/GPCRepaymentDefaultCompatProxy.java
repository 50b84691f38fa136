/*
 * Gives the repayment the current session's user id, read from the shared session manager on each
 * call.
 */
package com.garbelix.sdk.payment;

import com.garbelix.sdk.account.GPCSessionManager;

/**
 * The user of the current session.
 */
public class GPCRepaymentDefaultCompatProxy implements GPCRepaymentCompatProxy {
    @Override
    public String getUserId() {
        return GPCSessionManager.sharedInstance().currentSession().getUserId();
    }
}
