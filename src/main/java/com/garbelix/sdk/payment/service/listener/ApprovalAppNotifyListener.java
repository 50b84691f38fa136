/*
 * Receives the outcome of an approval app notification as one exception.
 */
package com.garbelix.sdk.payment.service.listener;

import com.garbelix.sdk.error.GPCException;

public interface ApprovalAppNotifyListener {
    void onComplete(GPCException exception);
}
