/*
 * Receives the passport sign-in outcome: an error object is always given, and the token result
 * only on success.
 */
package com.garbelix.sdk.account.passport.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garbelix.sdk.account.passport.bean.GPCPassportTokenResult;
import com.garbelix.sdk.error.GPCException;

public interface GPCPassportLoginManagerRequestTokenListener {
    void onLoginGPCPassportResult(@NonNull GPCException error, @Nullable GPCPassportTokenResult tokenResult);
}
