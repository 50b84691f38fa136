package com.garbelix.util;

/**
 * Business-flow milestones, written as flow log lines ("[module] content").
 */
public class BusinessFlowLogger {

    private static final String TAG = "_Flow_";

    public static void logi(String module, String content) {
        LogUtils.logFlow(module, content);
    }

    public static void logw(String module, String content) {
        // Same "[module] content" shape, e.g. "[pay] start", but written as a warning under _Flow_
        // rather than through logFlow.
        LogUtils.w(TAG, String.format("[%s] %s", module, content));
    }
}
