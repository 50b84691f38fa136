package com.garbelix.sdk.realname.service;

/**
 * Fetches the verification state for one user token, user and game.
 */
public interface RealNameVerificationService {

    void requestState(String sdkToken,String userId,String gameId, final VerificationStateListener listener);
}
