package com.garbelix.operations.migrate.account.service;

import com.garbelix.operations.migrate.account.ssotoken.SSOToken;
import com.garbelix.operations.migrate.error.GPCException;

/**
 * SessionServiceAGImpl calls this on its worker thread, not the main thread.
 */
public interface RequestSSOTokenListener {
    /** tokenInfo is null when the exception occurred. */
    void onFinished(GPCException exception, SSOToken tokenInfo);
}
