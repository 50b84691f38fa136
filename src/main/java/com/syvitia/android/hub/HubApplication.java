/*
 * Application entry point that wires up app-wide services at startup and keeps process-wide static
 * state: the application instance, the selected environment and a stack of live activities that
 * the exit and restart helpers walk. onCreate sets appInstance first, then runs logging setup,
 * build info, environment selection and context holders. After those come the network
 * interceptors, SDKs, stored user and session data, language, push token, server time and
 * tracking. attachBaseContext runs before onCreate and wraps the base context through
 * LanguageStore.
 */
package com.syvitia.android.hub;

import app.network.BuildInfo;
import app.network.NetworkManager;

import appcontext.AppContextHolder;

import hub.language.LanguageStore;

import hub.language.LocaleHelper;

import app.storage.HubLogger;

import app.hub.BaseHubApplication;
import app.hub.HubConstants;
import app.hub.UserSession;

import hub.net.interceptor.UserAgentInterceptor;
import hub.net.interceptor.ServerTimeSyncInterceptor;
import hub.net.interceptor.SignatureInterceptor;

import app.storage.prefs.AppConfigStore;
import app.storage.prefs.UserSessionManager;

import app.config3.AppConfigManager;

import app.push.PushTokenManager;

import dagger.hilt.android.HiltAndroidApp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.garbelix.operations.OperationsSDKApplication;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.util.backgroundcheck.GPCBaseApplication;
import com.syvitia.android.hub.bean.HubEnvironment;
import com.syvitia.android.hub.common.language.HubLanguageCode;
import com.syvitia.android.hub.ga.base.common.utils.AppsFlyerTracker;
import com.syvitia.android.hub.ga.base.common.utils.ServerTimeModule;

import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

@HiltAndroidApp
public class HubApplication extends BaseHubApplication {
    /**
     * Null until onCreate assigns it, so static helpers that use it must not run earlier.
     */
    public static Application appInstance;
    public static HubEnvironment environment;

    /**
     * Activities are added by addActivity and removed by removeActivity; exitApp and restartApp
     * finish every activity still held here.
     */
    public static Stack<Activity> activityStack = new Stack<>();

    public static void exitApp() {
        // Every held activity is finished first, then the current process is killed by its own
        // pid.
        for (Activity activity : activityStack) {
            activity.finish();
        }

        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Finishes the live activities and starts the launcher activity again in a fresh task; the
     * process keeps running, so the saved environment is read again here, as a new process would.
     */
    public static void restartApp() {
        getHubApplication().initEnvironment();
        for (Activity activity : activityStack) {
            activity.finish();
        }
        // Returns when the package has no launch intent, after the activities have already been
        // finished.
        android.content.Intent intent = appInstance.getPackageManager().getLaunchIntentForPackage(appInstance.getPackageName());
        if (intent == null) {
            return;
        }
        // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
        // drops any task that remains.
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
        appInstance.startActivity(intent);
    }

    public final Map<String, String> customValues = new ConcurrentHashMap<>();

    public void putCustomValue(String key, String value) {
        customValues.put(key, value);
    }

    public String getCustomValue(String key) {
        // A missing key gives an empty string rather than null. A null key throws, since
        // ConcurrentHashMap rejects null keys.
        return customValues.containsKey(key) ? customValues.get(key) : "";
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first so the calls below, starting with BuildInfo.init, receive it.
        appInstance = this;

        initDebugMode();

        BuildInfo.init(appInstance);

        initEnvironment();

        AppContextHolder.INSTANCE.init(appInstance);

        AppConfigManager.Companion.getInstance().setApplicationContext(this);

        // Interceptors are added in this order: user agent, a signature interceptor built from the
        // app key and secret, then server time sync.
        NetworkManager.addInterceptor(new UserAgentInterceptor());
        NetworkManager.addInterceptor(new SignatureInterceptor(
                HubConstants.getAppKey(),
                HubConstants.getAppSecret()
        ));
        NetworkManager.addInterceptor(new ServerTimeSyncInterceptor());

        GPCBaseApplication.onApplicationCreate(this);
        OperationsSDKApplication.onApplicationCreate(this);

        AppConfigStore.getInstance().restoreUserInfo();

        // The game id comes from the locale LocaleHelper reports for this context and is stored in
        // the user session.
        String game_id = HubLanguageCode.getGameIdByLocale(LocaleHelper.getLocale(this));
        UserSession.getInstance().setGameId(game_id);

        UserSessionManager.getInstance().restoreSession();

        LanguageStore.init(this);

        PushTokenManager.Companion.fetchToken();

        ServerTimeModule.Companion.getInstance().syncServerTime();
        AppsFlyerTracker.Companion.getInstance().init(this);
        AppsFlyerTracker.Companion.getInstance().trackAppLaunch("");
        HubLogger.logVerbose("hub application onCreated");
    }

    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public static Application getAppInstance() {
        return appInstance;
    }

    public static HubApplication getHubApplication() {
        return (HubApplication) appInstance;
    }

    public static HubEnvironment getEnvironment() {
        return environment;
    }

    public static boolean isReleaseEnvironment() {
        // Compares environments by code, so any environment carrying the release code counts.
        // Throws NullPointerException while environment is still null.
        return environment.getCode() == HubEnvironment.RELEASE.getCode();
    }

    public final void initEnvironment() {
        // A saved environment wins; with none saved, the environment with code 4 is used.
        HubEnvironment appEnv = AppConfigStore.getInstance().getAppEnvironment();
        if (appEnv == null) {
            environment = HubEnvironment.Companion.getEnvByCode(4);
            HubLogger.logVerbose("initEnvironment: use build config");
        } else {
            environment = appEnv;
            HubLogger.logVerbose("initEnvironment: use save config");
        }
    }

    public final void initDebugMode() {
        // enable debug mode
        if (HubLogger.isLogcatTagEnabled(this)) {
            HubLogger.enableLogging();
            LogUtils.setDebugModel(true);
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        // The wrapped context is passed to super, so the application's base context is the one
        // LanguageStore returns.
        Context context = LanguageStore.wrapContext(base);
        super.attachBaseContext(context);
    }
}
