/*
 * One process-wide executor for network tasks, created eagerly with the class. Its cached pool
 * starts threads on demand and reuses idle ones.
 */
package com.garbelix.operations.migrate.service.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The threads network work of the operations SDK runs on.
 */
public class NetworkExcutor {
    private static final NetworkExcutor INSTANCE = new NetworkExcutor();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static NetworkExcutor instance() {
        return INSTANCE;
    }

    /**
     * As with any ExecutorService.submit, an exception from the task is kept in the returned
     * Future, not thrown to the caller.
     */
    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }
}
