/*
 * Callback for loading a backed-up real-name state; one onResult call delivers both the exception
 * and the cached record.
 */
package com.garbelix.sdk.realname.service;

import realnamestate.RealNameStateCacheRecord;

import com.garbelix.sdk.error.GPCException;

public interface LoadBackupRealnameStateListener {
    void onResult(GPCException ex, RealNameStateCacheRecord result);
}
