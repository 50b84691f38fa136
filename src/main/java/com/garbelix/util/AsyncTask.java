/*
 * Work runs off the main thread and results are delivered on it. execute queues tasks through the
 * serial executor, which hands one task at a time to the shared pool. executeOnExecutor lets a
 * caller pass the pool or another executor instead. Cancelling only sets a flag: the background
 * work still runs, and the main-thread step then calls onCancelled instead of onPostExecute.
 */
package com.garbelix.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's own AsyncTask: doInBackground on a background thread (one task at a time through
 * SERIAL_EXECUTOR), then onPostExecute on the main thread.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "GPC_AsyncTask #" + count.getAndIncrement());
        }
    };

    /**
     * Because the queue is unbounded, tasks beyond the single core thread wait in the queue
     * instead of starting new threads.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(1, 4, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), THREAD_FACTORY);

    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled = false;

    private static class SerialExecutor implements Executor {
        private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
        private Runnable active;

        @Override
        public synchronized void execute(final Runnable r) {
            // Each task is wrapped so that scheduleNext runs in finally; a task that throws still
            // lets the queue move on.
            tasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // The chain is started only when nothing is active; otherwise the running task's
            // finally pulls the next one.
            if (active == null) {
                scheduleNext();
            }
        }

        private synchronized void scheduleNext() {
            // When the queue is empty, active becomes null, so the next execute call restarts the
            // chain.
            if ((active = tasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(active);
            }
        }
    }

    public abstract Result doInBackground(Params... params);

    public void onPreExecute() {
    }

    public void onPostExecute(Result result) {
    }

    public void onCancelled() {
    }

    /**
     * Sets a flag only and always returns true. The background work isn't interrupted, and its
     * result is dropped in favour of onCancelled.
     */
    public boolean cancel() {
        cancelled = true;
        return true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(SERIAL_EXECUTOR, params);
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
        // Runs on the calling thread before the task is queued, which is not necessarily the main
        // thread.
        onPreExecute();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is read on the main thread after the work is done, so a cancel
                        // that arrives any time before this point still means onCancelled.
                        if (cancelled) {
                            onCancelled();
                        } else {
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
        return this;
    }
}
