/*
 * Supplies one shared single-thread executor for event collection work, so submitted tasks run one
 * at a time in submission order on a thread named "EC_Work_Thread #n".
 */
package com.garbelix.sdk.eventcollection.internal;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class EventCollectionExcutor {

    private static final int CORE_POOL_SIZE = 1;
    private static final int MAXIMUM_POOL_SIZE = CORE_POOL_SIZE;
    /**
     * Keep-alive applies only to threads above the core size; with the maximum equal to the core
     * size, the single thread is kept.
     */
    private static final int KEEP_ALIVE = 1;

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "EC_Work_Thread #" + threadCounter.getAndIncrement());
        }
    };

    /**
     * With a bound of Integer.MAX_VALUE, submissions are practically never rejected and the pool
     * never grows past its one thread.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE);


    private static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);


    public static Executor instance() {
        return THREAD_POOL_EXECUTOR;
    }
}
