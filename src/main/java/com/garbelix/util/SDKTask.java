/*
 * Runs caller work off the main thread and reports the outcome through a result listener, or posts
 * plain Runnables to the main thread. Both excuteFor methods pass their work to excute, which
 * wraps it. A returned value arrives with GPCException.noneException(), a thrown exception arrives
 * with code ERROR_TASK, and work the executor refuses arrives with code ERROR_EXECUTOR; the result
 * is null in both error cases. The time-consuming pool is static and shared by every SDKTask,
 * while each instance builds its own frequent-task pool. Listeners run on the pool thread that ran
 * the work, except for ERROR_EXECUTOR, which is reported on the calling thread.
 */
package com.garbelix.util;

import android.os.Handler;
import android.os.Looper;

import com.garbelix.sdk.error.GPCException;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SDKTask {
    private static final String TAG = "SDKTask";
    public static final String ERROR_TASK = "10001";
    public static final String ERROR_EXECUTOR = "10002";

    /**
     * With 4 processors, both pools get 5 core threads and at most 9 threads.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * Threads above the core count end after sitting idle this many seconds; core threads stay
     * alive.
     */
    private static final int KEEP_ALIVE = 1;

    /**
     * ThreadPoolExecutor adds threads beyond the core size only when its queue refuses a task, so
     * this practically unbounded queue keeps the time-consuming pool at CORE_POOL_SIZE threads and
     * lets the backlog grow instead.
     */
    private static final BlockingQueue<Runnable> sSinglePoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE);

    /**
     * Once the core threads are busy and 10 tasks wait, the pool grows toward MAXIMUM_POOL_SIZE.
     * Past that, execute throws RejectedExecutionException, which excute turns into
     * ERROR_EXECUTOR; with 4 processors, 9 tasks run and 10 wait before the next is refused.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(10);

    /**
     * The counter starts at 1, so threads are named "TimeConsumingTask #1", "#2" and onward, and
     * each creation is logged.
     */
    private static final ThreadFactory sSinglePoolThreadFactory = new ThreadFactory() {
        private final AtomicInteger timeConsumingThreadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            LogUtils.d(TAG, "TimeConsumingTask newThread");
            return new Thread(r, "TimeConsumingTask #" + timeConsumingThreadCount.getAndIncrement());
        }
    };

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger frequentlyThreadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            LogUtils.d(TAG, "FrequentlyTask newThread");
            return new Thread(r, "FrequentlyTask #" + frequentlyThreadCount.getAndIncrement());
        }
    };

    /**
     * Bound to the main looper, so anything posted through it runs on the main thread.
     */
    public static Handler sMainHandler = new Handler(Looper.getMainLooper());

    // 这个线程池用来做非频繁的复杂操作
    private static final Executor SINGLE_INSTANCE_EXECUTOR = new ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE,
            KEEP_ALIVE,
            TimeUnit.SECONDS,
            sSinglePoolWorkQueue,
            sSinglePoolThreadFactory);

    // 这个线程池用来做频繁的简单操作
    private final Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE,
            KEEP_ALIVE, TimeUnit.SECONDS,
            sPoolWorkQueue,
            sThreadFactory);

    public interface SDKTaskResultListener<R> {
        void onResult(GPCException error, R result);
    }

    public interface SDKTaskRunnable<R> {
        R run() throws Exception;
    }

    public <R> void excuteForTimeConsuming(
            final SDKTaskRunnable<R> runnable, final SDKTaskResultListener<R> listener) {
        excute(SINGLE_INSTANCE_EXECUTOR, runnable, listener);
    }

    public <R> void excuteForFrequently(
            final SDKTaskRunnable<R> runnable, final SDKTaskResultListener<R> listener) {
        excute(THREAD_POOL_EXECUTOR, runnable, listener);
    }

    /**
     * The Runnable runs later on the main thread, with no listener and no error wrapping.
     */
    public void excuteInMainLooper(Runnable runnable) {
        SDKTask.sMainHandler.post(runnable);
    }

    private <R> void excute(
            Executor executor, final SDKTaskRunnable<R> runnable, final SDKTaskResultListener<R> listener) {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        R result = runnable.run();
                        if (listener != null) {
                            // A null listener is allowed, and the result is then dropped.
                            listener.onResult(GPCException.noneException(), result);
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, "", e);
                        if (listener != null) {
                            listener.onResult(GPCException.exception(ERROR_TASK), null);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Reached when the executor refuses the task; the listener is called synchronously on
            // the caller's thread.
            LogUtils.e(TAG, "", e);
            if (listener != null) {
                listener.onResult(GPCException.exception(ERROR_EXECUTOR), null);
            }
        }
    }

}
