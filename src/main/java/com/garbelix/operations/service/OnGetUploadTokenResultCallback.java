package com.garbelix.operations.service;

import androidx.annotation.NonNull;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.service.bean.UploadTokenResult;

public interface OnGetUploadTokenResultCallback {
    /** result is null when the exception occurred. */
    void onResult(@NonNull GPCException exception, UploadTokenResult result);
}
