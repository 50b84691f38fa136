/*
 * One shared cached thread pool runs network tasks; callers reach it through instance().
 */
package com.garbelix.sdk.service.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The pool that runs the SDK's network tasks off the caller's thread.
 */
public class NetworkExcutor {

    private static final NetworkExcutor INSTANCE = new NetworkExcutor();

    /**
     * A cached pool starts threads as tasks arrive and reuses idle ones, with no fixed cap on the
     * number of threads.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "gpc-network");
        thread.setDaemon(true);
        return thread;
    });

    public static NetworkExcutor instance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Unlike execute, returns a Future through which the caller can wait for or cancel the task.
     */
    public Future<?> submit(Runnable runnable) {
        return executor.submit(runnable);
    }
}
