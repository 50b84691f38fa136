/*
 * Loads a named app configuration by trying the static, dynamic and SND server addresses in turn,
 * falling back to the locally stored copy if all three fail. loadConfig and loadPrimaryConfig wrap
 * typed listeners in an AppConfigLoadCallback and call load. load admits one load at a time
 * through isLoading and keeps the request in the shared config field that every later step reads.
 * A server success goes to onAppConfigLoadFinished, which stores and broadcasts the data before
 * calling back. A total failure reports on the main looper through onAppConfigLoadFromLocal with a
 * backup or null.
 */
package com.garbelix.sdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.bean.GPCAppConfig;
import com.garbelix.sdk.bean.GPCAppConfigBackup;
import com.garbelix.operations.migrate.bean.EasternStandardTime;
import com.garbelix.sdk.bean.GPCExternalAppConfig;
import com.garbelix.sdk.bean.GPCPrimaryAppConfig;
import com.garbelix.sdk.bean.GPCPrimaryAppConfigBackup;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.notification.bean.LoadedAppConfigEvent;
import com.garbelix.sdk.notification.bean.LoadedPrimaryAppConfigEvent;
import com.garbelix.sdk.service.appconf.AppConfMatcher;
import com.garbelix.sdk.service.appconf.GPCAppConfData;
import com.garbelix.sdk.service.appconf.LoadAppConfigFormServerRunnable;
import com.garbelix.sdk.service.interceptors.UserDefined304Interceptor;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.sdk.utils.common.config.AppConfDataGenerator;
import com.garbelix.sdk.utils.common.config.AppConfigStorage;
import com.garbelix.sdk.utils.common.config.bean.AppConfigBackup;
import com.garbelix.sdk.utils.factory.Factory;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.sdk.utils.modules.matcher.IURLMatcher;
import com.garbelix.util.BusinessFlowLogger;
import com.garbelix.util.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class GPCAppConfigService {
    private static String TAG = "GPCAppConfigService";
    private ILegacyServiceClient service;
    private Context context;
    private AppConfigStorage storage;
    /**
     * Until this flag is cleared, every further load call returns at once and its callback is
     * never invoked. It is cleared only in onAppConfigLoadFinished or on the main looper after the
     * local fallback.
     */
    private AtomicBoolean isLoading = new AtomicBoolean(false);

    /**
     * The request in flight. Each accepted load replaces it, and every step of the address chain
     * and the fallback reads it, so it must not change while a load runs.
     */
    private LoadRequest config;

    /**
     * One runnable per address step, replaced each time that step starts; nothing else in this
     * class reads them.
     */
    private LoadAppConfigFormServerRunnable taskByStaticAddress;
    private LoadAppConfigFormServerRunnable taskByDynamicAddress;
    private LoadAppConfigFormServerRunnable taskBySNDAddress;

    /**
     * Built only by load. type keeps its default of 2 only until load overwrites it with 1 for
     * primary configs or 2 for regular ones.
     */
    public class LoadRequest {
        public String name;
        public GPCSDKConstant.GPCAppConfigContentFormat format;
        public AppConfigLoadCallback callback;
        //AppConfigtype
        public int type = 2;

        private LoadRequest() {}
    }

    /**
     * Reads the context from ModulesManager at construction. The one service client, with a
     * UserDefined304Interceptor added, is shared by all three address attempts.
     */
    public GPCAppConfigService() {
        context = ModulesManager.getContext();
        storage = new AppConfigStorage(context);
        service = Factory.serviceFactory().createService();
        service.addHTTPInterceptor(new UserDefined304Interceptor());
    }

    private void load(final String name, final GPCSDKConstant.GPCAppConfigContentFormat format, final int type, final AppConfigLoadCallback listener) {
        // compareAndSet claims the flag atomically, so of two concurrent calls only one proceeds.
        // The other logs a warning and returns without calling its listener.
        if (!isLoading.compareAndSet(false, true)) {
            LogUtils.w(TAG, "A load on the unfinished, later again.");
            return;
        }
        LogUtils.logFlow("AppConf", "load:" + name);
        this.config = new LoadRequest();
        this.config.callback = listener;
        this.config.name = name;
        this.config.format = format;
        this.config.type = type;
        // Each failure handler starts the next step, so the order is static, dynamic, SND, then
        // local storage. Any success jumps straight to onAppConfigLoadFinished.
        loadFromStaticAddress();
    }

    private void loadFromDynamicAddress() {
        LogUtils.logFlow("AppConf", "load DynamicAddress");
        // The URL comes from the global configuration plus this request's name and format; only
        // the CDN type differs between the three steps.
        IURLMatcher matcher = new AppConfMatcher(GPCConfigurationManager.sharedInstance().configuration(),
                config.name,
                config.format,
                GPCSDKConstant.CDNType.DYNAMIC_ADDRESS);
        taskByDynamicAddress = new LoadAppConfigFormServerRunnable(service, matcher.URL(), this.context);
        taskByDynamicAddress.start(new LoadAppConfigFormServerRunnable.AppConfigLoadFromServerListener() {
            @Override
            public void onAppConfigLoadFail(GPCException ex) {
                LogUtils.logFlow("AppConf", "load DynamicAddress Falid:" + ex.toString());
                // A dynamic-address failure moves on to the last server attempt.
                loadFromSNDAddress();
            }

            @Override
            public void onAppConfigLoadSuccess(GPCAppConfData appConfData, long duration) {
                LogUtils.logFlow("AppConf", "load DynamicAddress succcess.");
                onAppConfigLoadFinished(appConfData, duration);
            }
        });
    }

    private void loadFromSNDAddress() {
        LogUtils.logFlow("AppConf", "load SNDAddress");
        IURLMatcher matcher = new AppConfMatcher(GPCConfigurationManager.sharedInstance().configuration(),
                config.name,
                config.format,
                GPCSDKConstant.CDNType.SND_ADDRESS);
        taskBySNDAddress = new LoadAppConfigFormServerRunnable(service, matcher.URL(), this.context);
        taskBySNDAddress.start(new LoadAppConfigFormServerRunnable.AppConfigLoadFromServerListener() {
            @Override
            public void onAppConfigLoadFail(final GPCException ex) {
                LogUtils.logFlow("AppConf", "load DynamicAddress Falid:" + ex.toString());
                // Read with the request's name and type; a null result is still reported below,
                // just without a backup.
                final GPCAppConfData localConfig = storage.getLocalConfig(config.name, config.type);
                if (localConfig == null) {
                    LogUtils.logFlow("AppConf", "load localAppconf Falid.");
                } else {
                    LogUtils.logFlow("AppConf", "load localAppconf success.");
                }
                // The flag is cleared and the caller notified on the main looper, unlike the
                // success path, which calls onAppConfigLoadFinished directly from the runnable's
                // listener.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the callback, so the caller may start a new load from
                        // inside onLoadFailed.
                        isLoading.set(false);
                        onAppConfigLoadFromLocal(config.callback, localConfig, ex);
                    }
                });
            }

            @Override
            public void onAppConfigLoadSuccess(GPCAppConfData appConf, long duration) {
                LogUtils.logFlow("AppConf", "load SNDAddress succcess.");
                onAppConfigLoadFinished(appConf, duration);
            }
        });
    }

    private void loadFromStaticAddress() {
        LogUtils.logFlow("AppConf", "load StaticAddress");
        IURLMatcher matcher = new AppConfMatcher(GPCConfigurationManager.sharedInstance().configuration(),
                config.name,
                config.format,
                GPCSDKConstant.CDNType.STATIC_ADDRESS);
        taskByStaticAddress = new LoadAppConfigFormServerRunnable(service, matcher.URL(), this.context);
        taskByStaticAddress.start(new LoadAppConfigFormServerRunnable.AppConfigLoadFromServerListener() {
            @Override
            public void onAppConfigLoadFail(GPCException ex) {
                LogUtils.logFlow("AppConf", "load StaticAddress Falid:" + ex.toString());
                // A static-address failure moves on to the dynamic address.
                loadFromDynamicAddress();
            }

            @Override
            public void onAppConfigLoadSuccess(GPCAppConfData appConf, long duration) {
                LogUtils.logFlow("AppConf", "load StaticAddress succcess.");
                onAppConfigLoadFinished(appConf, duration);
            }
        });
    }

    /**
     * Chooses the event by isPrimaryAppConfig. Regular data goes out as app_config_notification
     * without a request time, and primary data as primary_app_config_notification with duration as
     * the request time. Exceptions from the notification center are logged and swallowed so the
     * caller still gets its callback.
     */
    private void postAppConfig(GPCAppConfData appConfData, long duration) {
        LogUtils.d(TAG, "postAppConfigNotification:" + appConfData.toString());

        GPCNotification notification;
        if (!appConfData.isPrimaryAppConfig()) {
            LoadedAppConfigEvent event = new LoadedAppConfigEvent();
            event.setAppConfig(appConfData.createAppConfig());
            event.setTime(appConfData.getTime());
            notification = new GPCNotification("app_config_notification", event);
        } else {
            LoadedPrimaryAppConfigEvent event = new LoadedPrimaryAppConfigEvent();
            event.setPrimaryAppConfig(appConfData.createPrimaryAppConfig());
            event.setTime(appConfData.getTime());
            event.setRequestTime(duration);
            notification = new GPCNotification("primary_app_config_notification", event);
        }
        try {
            ModulesManager.notificationCenter().postNotification(notification);
        } catch (Exception e) {
            LogUtils.e(TAG, "Notify appconfig exception.", e);
        }
    }

    /**
     * With a null callback or null data, nothing is saved, posted or called back; only the flag is
     * cleared. Otherwise the type is stamped first, so both the broadcast and the saved copy carry
     * it, and the callback comes last.
     */
    public void onAppConfigLoadFinished(GPCAppConfData configData, long duration) {
        if (this.config.callback != null && configData != null) {
            configData.setConfigType(this.config.type);
            //只记录最后一个主配置的名称
            if (configData.isPrimaryAppConfig()) {
                storage.saveLastPrimaryConfigName(this.config.name);
            }
            logAppConfigLoadSuccess();
            postAppConfig(configData, duration);

            //记录到本地
            storage.saveLocalConfig(this.config.name, configData);
            this.config.callback.onLoadFinished(configData);
            LogUtils.logFlow("AppConf", "onAppConfigLoadFinished success");
        }
        // Cleared only after the callback returns, so a load started from inside onLoadFinished is
        // rejected.
        isLoading.set(false);
    }

    /**
     * Reports a failed server load. With a local copy it still broadcasts that copy and hands
     * onLoadFailed a backup typed by isPrimaryAppConfig. Without one it broadcasts a load-failed
     * event and passes null.
     */
    public void onAppConfigLoadFromLocal(AppConfigLoadCallback listener, GPCAppConfData configData, GPCException ex) {
        LogUtils.i(TAG, "onAppConfigLoadFromLocal");
        ex.printReadableUniqueCode();
        // A null listener returns before any broadcast, so nothing is posted either.
        if (listener == null) {
            LogUtils.w(TAG, "listener is null");
            return;
        }

        if (configData != null) {
            logAppConfigLoadSuccess();
            // -1 is passed as duration, and postAppConfig uses it as the request time only for
            // primary data.
            postAppConfig(configData, -1);
            EasternStandardTime time = configData.getTime();
            LogUtils.d(TAG, "isPrimaryAppConfig:" + configData.isPrimaryAppConfig());
            if (configData.isPrimaryAppConfig()) {
                AppConfigBackup<GPCPrimaryAppConfig> backup = new AppConfigBackup<GPCPrimaryAppConfig>();
                backup.appConf = configData.createPrimaryAppConfig();
                backup.backupsTimeStamp = configData.getLocalTimestamp();
                // Even with a backup the callback is onLoadFailed, carrying the stored config and
                // its local timestamp alongside the server error.
                listener.onLoadFailed(backup, time, ex);
            } else {
                AppConfigBackup<GPCAppConfig> backup = new AppConfigBackup<GPCAppConfig>();
                backup.appConf = configData.createAppConfig();
                backup.backupsTimeStamp = configData.getLocalTimestamp();
                listener.onLoadFailed(backup, time, ex);
            }

        } else {
            logAppConfigLoadFail();

            // With no stored data there is no config time, so the current time truncated to whole
            // seconds is used; for example, 12,345 ms becomes 12.
            EasternStandardTime time = new EasternStandardTime();
            time.initWithTimestampOfSecond(System.currentTimeMillis() / 1000);

            // This failure event is always the primary kind, with a null config and a request time
            // of 0, even when a regular config was requested.
            LoadedPrimaryAppConfigEvent event = new LoadedPrimaryAppConfigEvent();
            event.setPrimaryAppConfig(null);
            event.setTime(time);
            event.setRequestTime(0);
            GPCNotification notification = new GPCNotification("primary_app_config_load_failed_notification", event);
            try {
                ModulesManager.notificationCenter().postNotification(notification);
            } catch (Exception e) {
                LogUtils.e(TAG, "Notify appconfig exception.", e);
            }
            listener.onLoadFailed(null, time, ex);
        }
    }

    /**
     * Converts a caller-supplied config with AppConfDataGenerator and broadcasts it with duration
     * 0. It doesn't touch isLoading, storage or any callback, and a null config only logs.
     */
    public void postExternalAppConfig(Context context, GPCExternalAppConfig orginalAppConfig) {
        LogUtils.d(TAG, "postAppConfig");
        if (orginalAppConfig == null) {
            LogUtils.d(TAG, "External AppConfig is null");
            return;
        }

        AppConfDataGenerator generator = new AppConfDataGenerator(context);
        GPCAppConfData userDefine = generator.create(context, orginalAppConfig);
        postAppConfig(userDefine, 0);
    }

    private void logAppConfigLoadFail() {
        BusinessFlowLogger.logw("AppConfig", "AppConfig Load Fail");
    }

    private void logAppConfigLoadSuccess() {
        BusinessFlowLogger.logi("AppConfig", "AppConfig Load Success");
    }


    //GPCAppConfig
    public interface AppConfigListener {
        void onAppConfigLoadFinished(GPCAppConfig appConfig, @NonNull EasternStandardTime networkTime);

        /**
         * appConfig is built from the local copy, or is null when none exists. networkTime is then
         * that copy's time or the current time.
         */
        void onAppConfigLoadFailed(GPCAppConfigBackup appConfig, @NonNull EasternStandardTime networkTime, @NonNull GPCException error);
    }

    //GPCPrimaryAppConfig
    public interface PrimaryAppConfigListener {
        void onAppConfigLoadFinished(GPCPrimaryAppConfig primaryAppConfig, @NonNull EasternStandardTime networkTime);

        void onAppConfigLoadFailed(GPCPrimaryAppConfigBackup appConfig, @NonNull EasternStandardTime networkTime, @NonNull GPCException error);
    }

    /**
     * Bridge between load and the typed listeners: onLoadFinished receives raw data and
     * onLoadFailed a backup of type T or null. load takes it as a raw type, so T is not checked
     * there.
     */
    public interface AppConfigLoadCallback<T extends Object> {
        void onLoadFinished(GPCAppConfData configData);

        void onLoadFailed(AppConfigBackup<T> appConfig, @NonNull EasternStandardTime networkTime, @NonNull GPCException e);
    }

    /**
     * Requests a regular config as type 2. A call made while any load is running is dropped, and
     * this listener never hears back.
     */
    public void loadConfig(final String name, final AppConfigListener listener) {
        AppConfigLoadCallback callback = new AppConfigLoadCallback<GPCAppConfig>() {
            @Override
            public void onLoadFinished(GPCAppConfData configData) {
                GPCAppConfig config = configData.createAppConfig();
                listener.onAppConfigLoadFinished(config, configData.getTime());
            }

            @Override
            public void onLoadFailed(AppConfigBackup<GPCAppConfig> appConfig, @NonNull EasternStandardTime networkTime, @NonNull GPCException e) {
                // No backup was found locally, so null is passed through rather than an empty
                // GPCAppConfigBackup.
                if (appConfig == null) {
                    listener.onAppConfigLoadFailed(null, networkTime, e);
                } else {
                    // Copies the two backup fields into the public backup type the listener
                    // expects.
                    GPCAppConfigBackup target = new GPCAppConfigBackup();
                    target.appConf = appConfig.appConf;
                    target.backupsTimeStamp = appConfig.backupsTimeStamp;
                    listener.onAppConfigLoadFailed(target, networkTime, e);
                }

            }
        };

        load(name, GPCSDKConstant.GPCAppConfigContentFormat.DEFAULT, 2, callback);
    }

    /**
     * Requests a primary config as type 1. It shares isLoading with loadConfig, so a primary and a
     * regular load can never run at once.
     */
    public void loadPrimaryConfig(final String name, final PrimaryAppConfigListener listener) {
        AppConfigLoadCallback callback = new AppConfigLoadCallback<GPCPrimaryAppConfig>() {
            @Override
            public void onLoadFinished(GPCAppConfData configData) {
                GPCPrimaryAppConfig primaryConfig = configData.createPrimaryAppConfig();
                listener.onAppConfigLoadFinished(primaryConfig, configData.getTime());
            }

            @Override
            public void onLoadFailed(AppConfigBackup<GPCPrimaryAppConfig> appConfigBackup, @NonNull EasternStandardTime networkTime, @NonNull GPCException e) {
                // Mirrors loadConfig: a missing local backup reaches the listener as null, and
                // otherwise its fields are copied into a GPCPrimaryAppConfigBackup.
                if (appConfigBackup == null) {
                    listener.onAppConfigLoadFailed(null, networkTime, e);
                } else {
                    GPCPrimaryAppConfigBackup target = new GPCPrimaryAppConfigBackup();
                    target.appConf = appConfigBackup.appConf;
                    target.backupsTimeStamp = appConfigBackup.backupsTimeStamp;
                    listener.onAppConfigLoadFailed(target, networkTime, e);
                }
            }
        };

        load(name, GPCSDKConstant.GPCAppConfigContentFormat.DEFAULT, 1, callback);
    }
}
