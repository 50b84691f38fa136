package com.garbelix.sdk.account.service;

/**
 * Requests the web SSO token of a member.
 */
public interface GPCSessionService {
    /**
     * Answers through listener with the token or an exception.
     */
    void requestSSOToken(String accessToken, RequestSSOTokenListener listener);
}
