/*
 * Counts how many activities are started but not yet stopped, in a static field shared by the
 * whole process, and copies each new value into SDKActivityStatistics. onCreate passes the
 * application to onApplicationCreate. That method stores the application, loads two AsyncTask
 * classes by name and registers lifecycle callbacks that add one on each start and subtract one on
 * each stop. getBaseApplication returns the stored application. setAppCount overwrites only the
 * local counter.
 */
package com.garbelix.util.backgroundcheck;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

public class GPCBaseApplication extends MultiDexApplication {
    private final static String TAG = "GPCBaseApplication";
    private static Application sApplication;
    private static int appCount = 0;

    /**
     * Class.forName loads and initializes each class. A failure on either is printed and
     * swallowed, so the second load and the rest of startup still run.
     */
    private static void preloadAsyncTaskClasses() {
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            ignore.printStackTrace();

        }
        try {
            Class.forName("com.garbelix.util.AsyncTask");
        } catch (Throwable ignore) {
            ignore.printStackTrace();

        }
    }

    /**
     * Each call registers one more set of callbacks. Calling it twice would count every start and
     * stop twice, so it is meant to run once per process.
     */
    public static void onApplicationCreate(Application application) {
        if (application != null) {
            sApplication = application;
        }
        preloadAsyncTaskClasses();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(Activity activity) {
                // Starts add one and stops subtract one. After two activities start and one stops,
                // the count is 1, and any value above zero means some activity is still visible.
                appCount += 1;
                SDKActivityStatistics.sharedInstance().setCount(appCount);
                Log.d(TAG,"onActivityStarted:"+appCount);
            }

            @Override
            public void onActivityResumed(Activity activity) {}

            @Override
            public void onActivityPaused(Activity activity) {
                Log.d(TAG,"onActivityPaused:"+appCount);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                appCount -= 1;
                SDKActivityStatistics.sharedInstance().setCount(appCount);
                Log.d(TAG,"onActivityStopped:"+appCount);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    public GPCBaseApplication() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        onApplicationCreate(this);
    }


    public static int getAppCount() {
        return appCount;
    }

    public static void setAppCount(int appCount) {
        GPCBaseApplication.appCount = appCount;
    }

    public static Application getBaseApplication() {
        return sApplication;
    }
}
