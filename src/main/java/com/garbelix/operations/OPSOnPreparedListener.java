package com.garbelix.operations;

import androidx.annotation.Nullable;

import com.garbelix.operations.migrate.error.GPCException;

/**
 * Called once per init call, always on the main thread.
 */
public interface OPSOnPreparedListener {
    /** e is null when the SDK is ready. */
    void onPrepared(@Nullable GPCException e);
}
