/*
 * Reports a bound-state check: its error and the list of bindings.
 */
package com.garbelix.sdk.account.service;

import com.garbelix.sdk.error.GPCException;
import java.util.List;

public interface CheckBoundResultListener {
    void onComplete(GPCException exception, List<String> bindList);
}
