/* Stand-in for Huawei HMS In-App Purchases (com.huawei.hms:iap) and its task API: only the members the SDK calls. */
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

/** A task that is already complete; its listeners run on the main thread. */
public class Task<T> {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> success(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> failure(Exception e) {
        return new Task<>(null, e);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> l) {
        if (exception == null) main.post(() -> l.onSuccess(result));
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener l) {
        if (exception != null) main.post(() -> l.onFailure(exception));
        return this;
    }
}
