/*
 * Keeps a static registry of SDK modules and drives each one through a shared lifecycle. onCreate
 * registers a fixed set, then onPreInit, onAsyncInit and onInitSDKFinish call the matching hook on
 * every registered module in registration order, and each step advances the status read by
 * isCreated, isPreInited and isInited. Modules are held twice: a list that fixes call order and a
 * class-keyed map that module() uses for lookup. The typed accessors return the registered
 * instance, or build and initialise a fresh one that is not registered. Each hook loop logs and
 * swallows exceptions per module so one failure does not stop the rest.
 */
package com.garbelix.sdk.utils.modules;

import android.content.Context;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCIdsManager;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.eventcollection.internal.client.EventHub;
import com.garbelix.sdk.notification.GPCNotificationCenter;
import com.garbelix.sdk.push.GPCNotificationMessageCenter;
import com.garbelix.sdk.service.helper.prefixengine.ServiceURLBuilderManager;
import com.garbelix.sdk.utils.common.GPCThrowException;
import com.garbelix.sdk.utils.modules.cache.CacheModule;
import com.garbelix.sdk.utils.modules.familyurl.LocalConfigManager;
import com.garbelix.sdk.utils.modules.log.LogModule;
import com.garbelix.util.LogUtils;
import com.garbelix.util.backgroundcheck.GPCBaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ModulesManager {

	private static final String TAG = "ModulesManager";

	/**
	 * Fully qualified class names that addModule skips; entries only take effect if added before
	 * onCreate runs. getShadowIgnoreModule returns this same set, and onDestroy does not clear it.
	 */
	public static Set<String> sIgnoreModule = new HashSet<>();

	private static ModulesManager sInstance;

	private static Context sContext;

	/**
	 * Keyed by the exact runtime class, so a subclass instance is found only under its own class
	 * and not under its parent's.
	 */
	private static Map<Class, Module> classModuleMap = new HashMap<>();
	/**
	 * Registration order here is the order in which every lifecycle and id-change hook is
	 * delivered.
	 */
	private static List<Module> modules = new ArrayList<>();
	private static ModuleStatus sStatus = ModuleStatus.UNKNOWN;

	private static synchronized ModulesManager sharedInstance() {
		if (sInstance == null) {
			sInstance = new ModulesManager();
		}
		return sInstance;
	}

	/**
	 * Adding a second module of the same class overwrites the map entry but appends again to the
	 * list, so both instances still receive every hook.
	 */
	public static void addModule(Module module) {
		if(sIgnoreModule.contains(module.getClass().getName())){
			return;
		}
		classModuleMap.put(module.getClass(), module);
		modules.add(module);
	}

	public static CacheModule cacheModule() {
		// When nothing is registered, as before onCreate or after onDestroy, each call builds and
		// initialises another CacheModule; the new one is never registered, so it is not reused
		// and gets no later hooks.
		CacheModule module = (CacheModule) module(CacheModule.class);
		if (module == null) {
			module = new CacheModule();
			firstAidModule(module);
		}
		return module;
	}

	public static ContextModule contextModule() {
		ContextModule contextModule = (ContextModule) module(ContextModule.class);
		if (contextModule == null) {
			contextModule = new ContextModule();
			firstAidModule(contextModule);
		}
		return contextModule;
	}

	public static DataCenterModule dataCenterModule() {
		DataCenterModule dataCenterModule = (DataCenterModule) module(DataCenterModule.class);
		if (dataCenterModule == null) {
			dataCenterModule = new DataCenterModule();
			firstAidModule(dataCenterModule);
		}
		return dataCenterModule;
	}

	public static DeviceIdModule deviceIdModule() {
		DeviceIdModule deviceIdModule = (DeviceIdModule) module(DeviceIdModule.class);
		if (deviceIdModule == null) {
			deviceIdModule = new DeviceIdModule();
			firstAidModule(deviceIdModule);
		}
		return deviceIdModule;
	}

	public static EventHub eventHub() {
		EventHub eventHub = module(EventHub.class);
		if (eventHub == null) {
			eventHub = new EventHub();
			firstAidModule(eventHub);
		}
		return eventHub;
	}

	/**
	 * Runs onPreInit with the current context and configuration, then onAsyncInit, in that order
	 * on the calling thread; it neither registers the module nor calls onInitFinish.
	 */
	public static void firstAidModule(Module module) {
		module.onPreInit(getContext(), getConfiguration());
		module.onAsyncInit();
	}

	public static Context getContext() {
		// The context comes from onPreInit or setContext; until then the base application instance
		// is used.
		if(sContext != null){
			return sContext;
		}
		return GPCBaseApplication.getBaseApplication();
	}

	public static LocalConfigManager getLocalConfigManager() {
		LocalConfigManager localConfigManager = module(LocalConfigManager.class);
		if (localConfigManager == null) {
			localConfigManager = new LocalConfigManager();
			firstAidModule(localConfigManager);
		}
		return localConfigManager;
	}

	public static LogModule logModule() {
		LogModule logModule = (LogModule) module(LogModule.class);
		if (logModule == null) {
			logModule = new LogModule();
			firstAidModule(logModule);
		}
		return logModule;
	}

	public static GPCNotificationCenter notificationCenter() {
		GPCNotificationCenter notificationCenter = module(GPCNotificationCenter.class);
		if (notificationCenter == null) {
			notificationCenter = new GPCNotificationCenter();
			firstAidModule(notificationCenter);
		}
		return notificationCenter;
	}

	public static void onAsyncInit() {
		LogUtils.i(TAG, "onAsyncInit");
		// Called after onPreInit so that modules already hold the context and configuration when
		// they do their slower setup.
		for (Module module : modules) {
			try {
				LogUtils.d(TAG, "onAsyncInit :" + module.getClass().getName());
				module.onAsyncInit();
			} catch (Exception e) {
				LogUtils.e(TAG, "fatal error!!!", e);
			}
		}
		sStatus = ModuleStatus.ASYNCINITED;
		LogUtils.i(TAG, "onAsyncInit end");
	}

	public static void onCreate() {
		// Guards against registering the whole set twice; a second call is ignored until onDestroy
		// resets the status.
		if (isCreated()) {
			LogUtils.d(TAG, "already created.");
			return;
		}
		LogUtils.d(TAG, "onCreate");
		// Order matters for the hooks: for example the notification center is registered before
		// ServerTimeModule, so its onPreInit has run before ServerTimeModule adds an observer to
		// it.
		addModule(new ContextModule());
		addModule(new PathModule());
		addModule(new LogModule());
		addModule(new DataCenterModule());
		// Singletons are registered by their shared instance, so they survive onDestroy and the
		// same objects are registered again on the next onCreate.
		addModule(GPCConfigurationManager.sharedInstance());
		addModule(new LocalConfigManager());
		addModule(new GPCNotificationCenter());
		addModule(new ServiceURLBuilderManager());
		addModule(GPCSessionManager.sharedInstance());
		addModule(GPCIdsManager.sharedInstance());
		addModule(new DeviceIdModule());
		addModule(ServerTimeModule.sharedInstance());
		addModule(new ServiceFactoryModule());
		addModule(new LegacyTaskModule());
		addModule(new ConfigurationSyncModule());
		addModule(new CacheModule());
		addModule(GPCNotificationMessageCenter.sharedInstance());
		addModule(new EventHub());
		addModule(new DynamicModule());
		sStatus = ModuleStatus.CREATED;
	}

	public static void onDestroy() {
		LogUtils.i(TAG, "onDestroy");
		// Every module gets onDestroy even if an earlier one throws, because each call has its own
		// try.
		for (Module module : modules) {
			try {
				LogUtils.d(TAG, "onDestroy :" + module.getClass().getName());
				module.onDestroy();
			} catch (Exception e) {
				LogUtils.e(TAG, "fatal error!!!", e);
			}
		}
		try {
			// New empty collections replace the old ones and the status returns to UNKNOWN, which
			// lets onCreate register a fresh set later; sContext is kept.
			modules = new ArrayList<>();
			classModuleMap = new HashMap();
			sInstance = null;
			sStatus = ModuleStatus.UNKNOWN;
		} catch (Exception e) {
			LogUtils.e(TAG, "fatal error!!!", e);
		}
		LogUtils.i(TAG, "onDestroy end");
	}

	public static void onGameIdChange(String oldid, String newid) {
		LogUtils.i(TAG, "onGameIdChange");
		for (Module module : modules) {
			try {
				LogUtils.d(TAG, "onGameIdChange :" + module.getClass().getName());
				module.onGameIdChange(oldid, newid);
			} catch (Exception e) {
				LogUtils.e(TAG, "fatal error!!!", e);
			}
		}
		LogUtils.d(TAG, "onGameIdChange end");
	}

	public static void onIGXIdChange(String oldid, String newid) {
		LogUtils.i(TAG, "onIGXIdChange");
		for (Module module : modules) {
			try {
				LogUtils.d(TAG, "onIGXIdChange :" + module.getClass().getName());
				// The IGX id change is delivered to modules through their onUserIdChange hook.
				module.onUserIdChange(oldid, newid);
			} catch (Exception e) {
				LogUtils.e(TAG, "fatal error!!!", e);
			}
		}
		LogUtils.d(TAG, "onIGXIdChange end");
	}

	public static void onInitSDKFinish() {
		LogUtils.i(TAG, "onInitSDKFinish");
		for (Module module : modules) {
			try {
				LogUtils.d(TAG, "onInitFinish :" + module.getClass().getName());
				module.onInitFinish();
			} catch (Exception e) {
				LogUtils.e(TAG, "fatal error!!!", e);
			}
		}
		sStatus = ModuleStatus.INITED;
		LogUtils.d(TAG, "onInitSDKFinish end");
	}

	public static void onPreInit(Context context, GPCConfiguration configuration) {
		LogUtils.i(TAG, "onPreInit");
		// Stored before the loop so that fallback accessors called by a module during its own
		// onPreInit already see this context.
		sContext = context;
		for (Module module : modules) {
			try {
				LogUtils.d(TAG, "onPreInit :" + module.getClass().getName());
				module.onPreInit(context, configuration);
			} catch (GPCThrowException throwException){
				// A GPCThrowException escapes and aborts the loop, so later modules are skipped
				// and the status is not set to PREINITED.
				throw throwException;
			} catch (Exception e) {
				LogUtils.e(TAG, "fatal error!!!", e);
			}
		}
		sStatus = ModuleStatus.PREINITED;
		LogUtils.i(TAG, "onPreInit end");
	}

	public static void onSessionIdChange(String oldid, String newid) {
		LogUtils.i(TAG, "onSessionIdChange");
		for (Module module : modules) {
			try {
				LogUtils.d(TAG, "onSessionIdChange :" + module.getClass().getName());
				module.onSessionIdChange(oldid, newid);
			} catch (Exception e) {
				LogUtils.e(TAG, "fatal error!!!", e);
			}
		}
		LogUtils.d(TAG, "onGameIdChange end");
	}

	public static PathModule pathModule() {
		PathModule pathModule = module(PathModule.class);
		if (pathModule == null) {
			pathModule = new PathModule();
			firstAidModule(pathModule);
		}
		return pathModule;
	}

	public static void removeModule(Module module) {
		// The entry for the class is removed even if it maps to a different instance than the one
		// passed, while the list removes only an element equal to the argument.
		if (classModuleMap.containsKey(module.getClass())) {
			classModuleMap.remove(module.getClass());
		}
		modules.remove(module);
	}

	public static void replaceModule(Module module) {
		// Only swaps an existing registration; a module whose class is not yet registered is not
		// added. Only the first list element of that class is replaced.
		if (classModuleMap.containsKey(module.getClass())) {
			classModuleMap.put(module.getClass(), module);
		}
		for (int i = 0; i < modules.size(); i++) {
			if (modules.get(i).getClass().equals(module.getClass())) {
				modules.set(i, module);
				break;
			}
		}
	}

	public static ServiceFactoryModule serviceFactory() {
		ServiceFactoryModule serviceFactory = module(ServiceFactoryModule.class);
		if (serviceFactory == null) {
			serviceFactory = new ServiceFactoryModule();
			firstAidModule(serviceFactory);
		}
		return serviceFactory;
	}

	public static ServiceURLBuilderManager serviceURLBuilderManager() {
		ServiceURLBuilderManager serviceURLBuilderManager = module(ServiceURLBuilderManager.class);
		if (serviceURLBuilderManager == null) {
			serviceURLBuilderManager = new ServiceURLBuilderManager();
			firstAidModule(serviceURLBuilderManager);
		}
		return serviceURLBuilderManager;
	}

	public static GPCConfiguration getConfiguration() {
		// Read through the configuration manager singleton directly, not through the map, so it
		// works before onCreate.
		return GPCConfigurationManager.sharedInstance().configuration();
	}

	public static Set<String> getShadowIgnoreModule() {
		return sIgnoreModule;
	}

	public static boolean isCreated() {
		// The status checks compare the ordinal values of ModuleStatus, so each one stays true
		// once a later status is reached.
		return sStatus.getValue() >= ModuleStatus.CREATED.getValue();
	}

	public static boolean isInited() {
		return sStatus.getValue() >= ModuleStatus.INITED.getValue();
	}

	public static boolean isPreInited() {
		return sStatus.getValue() >= ModuleStatus.PREINITED.getValue();
	}

	public static <T extends Module> T module(Class<T> clz) {
		// Unchecked cast keyed by the exact class; returns null when nothing of that class is
		// registered.
		return (T) classModuleMap.get(clz);
	}

	public static void setContext(Context context) {
		sContext = context;
	}
}
