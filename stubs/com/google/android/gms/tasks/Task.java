/*
 * Stand-in for Google Play services' Task (com.google.android.gms.tasks; Play services are not served by
 * the registry). A completed task holds a result or an exception; the listener members the code calls
 * run at once on a completed task and when it completes otherwise.
 */
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private boolean complete;
    private boolean canceled;
    private TResult result;
    private Exception exception;
    private final List<Runnable> pending = new ArrayList<>();

    public boolean isComplete() {
        return complete;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isSuccessful() {
        return complete && !canceled && exception == null;
    }

    public TResult getResult() {
        if (exception != null) throw new RuntimeExecutionException(exception);
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        whenComplete(() -> {
            if (isSuccessful()) listener.onSuccess(result);
        });
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        whenComplete(() -> {
            if (exception != null) listener.onFailure(exception);
        });
        return this;
    }

    public Task<TResult> addOnCanceledListener(OnCanceledListener listener) {
        whenComplete(() -> {
            if (canceled) listener.onCanceled();
        });
        return this;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        whenComplete(() -> listener.onComplete(this));
        return this;
    }

    private void whenComplete(Runnable r) {
        if (complete) r.run();
        else pending.add(r);
    }

    /** Completes the task (TaskCompletionSource's role). */
    void finish(TResult result, Exception exception, boolean canceled) {
        if (complete) throw new IllegalStateException("Task is already complete");
        this.result = result;
        this.exception = exception;
        this.canceled = canceled;
        this.complete = true;
        for (Runnable r : new ArrayList<>(pending)) r.run();
        pending.clear();
    }
}
