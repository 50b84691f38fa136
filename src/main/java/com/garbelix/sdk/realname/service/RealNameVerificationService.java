package com.garbelix.sdk.realname.service;

/**
 * Fetches the verification state for one user token, client and uid.
 */
public interface RealNameVerificationService {

    void requestState(String sdkToken,String clientId,String uid, final VerificationStateListener listener);
}
