package com.garbelix.tsh.bridge;

/**
 * The repayment that GPCBridgeDispatcher hands out; destroying it ends the registered repayment.
 */
public interface GPCFraudRepayment {
    void destroy();
}
