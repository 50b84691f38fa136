/*
 * Drives SDK start-up. initialize copies the caller's configuration into the shared
 * GPCConfigurationManager instance and runs the modules' synchronous pre-init. It then finishes
 * module setup through an SDKTask before reporting success or failure. The overload taking a
 * primary config name chains a primary app config load after that success, then reports either the
 * loaded config with server time or a backup (possibly null) with a time. The last config
 * received, loaded or from backup, stays in appConfig until onDestroy. Main-activity and game-id
 * changes are broadcast through the ModulesManager notification center.
 */
package com.garbelix.sdk;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;

import com.garbelix.operations.migrate.bean.EasternStandardTime;
import com.garbelix.sdk.bean.GPCExternalAppConfig;
import com.garbelix.sdk.bean.GPCPrimaryAppConfig;
import com.garbelix.sdk.bean.GPCPrimaryAppConfigBackup;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.service.GPCAppConfigService;
import com.garbelix.sdk.utils.common.GPCThrowException;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LocalStorage;
import com.garbelix.util.LogUtils;
import com.garbelix.util.SDKTask;
import com.garbelix.util.VersionUtil;
import com.garbelix.operations.utils.SDKVersion;

public class GPCSDKFundamental {
	private static final String TAG = "GPCSDKFundamental";
	/**
	 * Set from getAppConfig's callbacks and cleared in onDestroy; it stays unchanged when loading
	 * fails with no backup.
	 */
	private GPCPrimaryAppConfig appConfig;
	/**
	 * Null until initialize runs; setGameId checks it before calling the module game-id hook.
	 */
	private Application application;

	public GPCSDKFundamental() {
		LogUtils.i(TAG, "GPCSDK Version:" + getVersion().getGeneralName());
		LogUtils.i(TAG, "GPCSDK CodeBase Version:" + getVersion().getCodebaseVersionName());
	}

	/**
	 * onFailback gets a null backup when none exists or when initialization failed, but it always
	 * gets a time.
	 */
	public interface GPCSDKInitFinishedListener {
		void onInitialized(GPCPrimaryAppConfig primaryConfig, @NonNull EasternStandardTime serverTime);
		void onFailback(GPCPrimaryAppConfigBackup primaryConfig, @NonNull EasternStandardTime current);
	}

	public interface InitFinishedListener {
		void onSuccess();
        void onFailed();
    }
	/**
	 * A null activity is still stored in the configuration and broadcast; only the store step is
	 * skipped while no configuration exists.
	 */
	public static void updateMainActivity(Activity activity) {
		String actName = "";
		if (activity == null) {
			LogUtils.i(TAG, "updateMainActivity:" + activity);
		} else {
			actName = activity.getLocalClassName();
			LogUtils.i(TAG, "updateMainActivity:" + actName);
		}
		if (GPCConfigurationManager.sharedInstance().configuration() != null) {
			GPCConfigurationManager.sharedInstance().configuration().setMainActivity(activity);
		}
		notifycationUpdateMainActivity(activity);
	}

	public static void notifycationUpdateMainActivity(Activity activity) {

		// Posted under "main_activity_setted" with the activity, possibly null, as its payload.
		GPCNotification notification = new GPCNotification("main_activity_setted", activity);
		ModulesManager.notificationCenter().postNotification(notification);
	}

	private void onInitSDKFinish() {
		LogUtils.d(TAG, "onInitSDKFinish");
		// Marks start-up as over for the modules; reached on both outcomes of the four-argument
		// initialize and after postExternalConfig.
		ModulesManager.onInitSDKFinish();
	}


	private void processModuelsWork() {
		// Saves the current game id into the "getui_push_message" local store before the modules'
		// async init runs.
		new LocalStorage(this.application, "getui_push_message").writeString("gameId",GPCConfigurationManager.sharedInstance().configuration().getGameId());
		ModulesManager.onAsyncInit();
	}

	public void getAppConfig(final String primaryServerConfig, final GPCSDKInitFinishedListener listener) {

		LogUtils.d(TAG, "getAppConfig");

		new GPCAppConfigService().loadPrimaryConfig(primaryServerConfig, new GPCAppConfigService.PrimaryAppConfigListener() {
			@Override
			public void onAppConfigLoadFailed(
					GPCPrimaryAppConfigBackup primaryConfig,
					EasternStandardTime currentTime,
					GPCException ex) {

				LogUtils.e(TAG, "onAppConfigLoadFailed");
				ex.printReadableUniqueCode();

				// With a backup, its embedded config becomes appConfig. In both branches the
				// caller gets onFailback with the time supplied by the service.
				if (primaryConfig != null) {
					appConfig = primaryConfig.appConf;
					listener.onFailback(primaryConfig, currentTime);
				} else {
					listener.onFailback(null, currentTime);
				}
			}

			@Override
			public void onAppConfigLoadFinished(
					GPCPrimaryAppConfig appconfig,
					EasternStandardTime serverTime) {
				LogUtils.d(TAG, "onAppConfigLoadFinished");
				appConfig = appconfig;
				listener.onInitialized(appconfig, serverTime);
			}
		});
	}

	public void initialize(final Application application, final GPCConfiguration configuration, final InitFinishedListener listener) {
        LogUtils.i(TAG, "initialize");
		try {
			this.application = application;


			LogUtils.d(TAG, " ModulesManager.onPreInit before");
			final GPCConfiguration mConfig = GPCConfigurationManager.sharedInstance().configuration();
			// Settings are copied into the shared configuration object that pre-init and later
			// steps read, rather than keeping the caller's instance.
			mConfig.copyFrom(configuration);

			if (mConfig.getMainActivity() == null) {
				LogUtils.e(TAG, "Main Activity is null! Some functions do not work properly, Please config Main Activity!");
			}

			ModulesManager.onPreInit(application, mConfig);
			LogUtils.d(TAG, "initialize sync part end.");

			// Broadcasts the configured main activity, null included, after module pre-init has
			// run.
			notifycationUpdateMainActivity(mConfig.getMainActivity());

	        SDKTask task = new SDKTask();
	        task.excuteForTimeConsuming(new SDKTask.SDKTaskRunnable<Object>() {

	            @Override
	            public Object run() throws Exception {
	            	// An exception from module work, or from listener.onSuccess itself, is caught
	            	// here and turned into onFailed.
	            	try {
	            		LogUtils.d(TAG, "initialize async part start.");
	            		processModuelsWork();
	            		listener.onSuccess();
		            }
		            catch (Exception e) {
		            	LogUtils.e(TAG, "", e);
		            	listener.onFailed();
		            }
	                return null;
	            }
	        }, new SDKTask.SDKTaskResultListener<Object>() {

	            @Override
	            public void onResult(GPCException ex, Object obj) {
	                // Reacts only to failures the task runner reports; a normal run has already
	                // called the listener inside run.
	                if(ex.isOccurred()) {
	                	LogUtils.e(TAG, ex);
	                	listener.onFailed();
	                }
	            }
	        });
		}
		catch (Exception e) {
			//特定的Exception需要丟出給SDK使用者，否則在process work中捕捉例外
			if (e instanceof GPCThrowException) {
				throw e;
			}
			else {
				// Other synchronous failures, for example from copyFrom or onPreInit, are logged
				// and reported through onFailed instead of thrown.
				LogUtils.e(TAG, "", e);
				listener.onFailed();
			}
		}
	}

	@Deprecated
	public void initialize(final Application application, final GPCConfigurationBuilder builder, final InitFinishedListener listener) {
		// Builds a fresh configuration with the builder and delegates to the non-deprecated
		// overload.
		GPCConfiguration config = new GPCConfiguration();
		builder.build(config);
		initialize(application, config, listener);
	}

	@Deprecated
	public void initialize(final Application application, final GPCConfigurationBuilder builder, final String primaryAppConfName, final GPCSDKInitFinishedListener listener) {
		GPCConfiguration config = new GPCConfiguration();
		builder.build(config);
		initialize(application, config, primaryAppConfName, listener);
	}

	public void initialize(final Application application, final GPCConfiguration config, final String primaryAppConfName, final GPCSDKInitFinishedListener listener) {
	    LogUtils.i(TAG, "initialize:"+primaryAppConfName);
		initialize(application, config, new InitFinishedListener() {

			@Override
			public void onSuccess() {
				// The primary config loads only after module init succeeds; both outcomes mark
				// start-up finished before notifying the caller.
				getAppConfig(primaryAppConfName, new GPCSDKInitFinishedListener() {
					@Override
					public void onFailback(GPCPrimaryAppConfigBackup primaryConfig, @NonNull EasternStandardTime current) {
						LogUtils.i(TAG, "onFailback current:"+current.toString() + ", primaryConfig == null?" + (primaryConfig == null));
						onInitSDKFinish();
						listener.onFailback(primaryConfig, current);
					}

					@Override
					public void onInitialized(GPCPrimaryAppConfig primaryConfig, @NonNull EasternStandardTime serverTime) {
						LogUtils.i(TAG, "onInitialized serverTime:"+serverTime.toString());
						onInitSDKFinish();
						listener.onInitialized(primaryConfig, serverTime);
					}
				});

			}

			@Override
			public void onFailed() {
				LogUtils.e(TAG, "onFailed!");
				EasternStandardTime current = new EasternStandardTime();
		    	// No server time exists on this path, so the device clock is cut to whole seconds;
		    	// for example, 12345 ms becomes 12.
		    	current.initWithTimestampOfSecond(System.currentTimeMillis() / 1000L);
				listener.onFailback(null, current);
			}
		});
	}

	public void onCreate() {
	    LogUtils.d(TAG, "onCreate");
		ModulesManager.onCreate();
	}

	public void onDestroy() {
	    LogUtils.d(TAG, "onDestroy");
	    ModulesManager.onDestroy();
		// Drops the cached config after module teardown.
		appConfig = null;
	}

	public void postExternalConfig(GPCExternalAppConfig externalAppConfig) {
	    try {
            LogUtils.i(TAG, "postExternalConfig");
			new GPCAppConfigService().postExternalAppConfig(this.getApplication(), externalAppConfig);
        } catch (Exception e) {
            LogUtils.e(TAG, "postExternalConfig", e);
        }
		// Runs even when posting the external config throws, because that exception is caught and
		// logged above.
		onInitSDKFinish();
	}

	public void setGameId(String gameId) {
        LogUtils.i(TAG, "setGameId : " + gameId);
		String originalGameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();
		LogUtils.i(TAG, "setGameId : original gameid " + originalGameId);
		// The same id returns early with no module hook or notification; the stored game id must
		// be non-null for this comparison.
		if(originalGameId.equals(gameId)){
			LogUtils.i(TAG, "current gameid is the same as original gameid " + gameId);
			return;
		}
		GPCConfigurationManager.sharedInstance().configuration().setGameId(gameId);
		// Modules get onGameIdChange only once initialize has stored an application, but the
		// notification below is posted either way.
		if (this.application != null) {
			ModulesManager.onGameIdChange(originalGameId, gameId);
		}

		// Payload carries the old id, then the new one.
		GPCNotification notification = new GPCNotification("game_id_changed", originalGameId, gameId);
		ModulesManager.notificationCenter().postNotification(notification);

	}

	public Application getApplication() {
		return application;
	}

	public SDKVersion getVersion() {
		return VersionUtil.version;
	}
}
