/*
 * Callback that ends an in-game report, carrying its error value.
 */
package com.garbelix.sdk.ingamereporting.listener;

import com.garbelix.sdk.error.GPCException;

public interface GPCInGameReportingListener {
    void onFinish(GPCException exception);
}
