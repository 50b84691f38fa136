/*
 * Reports an SSO token request with its error, the token and a trace id.
 */
package com.garbelix.sdk.account.service;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.operations.migrate.account.ssotoken.SSOToken;

public interface RequestSSOTokenListener {
    void onFinished(GPCException exception, SSOToken ssoToken, String traceId);
}
