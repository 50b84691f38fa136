package com.garbelix.operations;

import android.app.Application;

/**
 * Holds the host's Application for the operations SDK; the host calls onApplicationCreate from its
 * own Application.onCreate, before any other operations call.
 */
public class OperationsSDKApplication {
    /**
     * Null until onApplicationCreate runs; while it is, OperationsSDK.init fails with 100101.
     */
    public static Application sApplication;

    public static void onApplicationCreate(Application application) {
        sApplication = application;
    }
}
