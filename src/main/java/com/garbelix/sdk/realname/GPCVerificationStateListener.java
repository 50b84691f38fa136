package com.garbelix.sdk.realname;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.realname.bean.GPCRealNameVerificationResult;

/**
 * lastRequestTime is 0 for a fresh answer, or the time a cached answer was stored.
 */
public interface GPCVerificationStateListener {
    /**
     * A nonzero lastRequestTime means a cached result that may be stale.
     */
    void onResult(GPCException exception, GPCRealNameVerificationResult result, long lastRequestTime);
}
