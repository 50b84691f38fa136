/*
 * Holds the SDK's modules in two static collections, a map keyed by class and a list in
 * registration order, and drives their lifecycle. onCreate registers a fixed set of modules once.
 * onPreInit, onAsyncInit and onInitSDKFinish then walk the list in that order and log each
 * module's exception before moving on, except that onPreInit lets a ThrowException through. Each
 * of these advances sStatus, which isCreated, isPreInited and isInited read. Accessors such as
 * cacheModule look a module up by class; when it is missing, they build a fresh instance and run
 * its onPreInit and onAsyncInit without registering it. onDestroy notifies every module and then
 * resets the registry and the status.
 */
package com.garbelix.operations.migrate.utils.modules;

import android.content.Context;

import com.garbelix.operations.OperationsSDKApplication;
import com.garbelix.operations.base.RunningTimeConfiguration;
import com.garbelix.operations.database.DataBaseModule;
import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.ConfigurationManager;
import com.garbelix.operations.migrate.IdsManager;
import com.garbelix.operations.migrate.account.SessionManager;
import com.garbelix.operations.migrate.familyurl.FamilyUrlManager;
import com.garbelix.operations.migrate.notification.NotificationCenter;
import com.garbelix.operations.migrate.service.helper.prefixengine.ServiceURLBuilderManager;
import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.migrate.utils.common.ThrowException;
import com.garbelix.operations.migrate.utils.modules.cache.CacheModule;
import com.garbelix.operations.migrate.utils.modules.log.LogModule;
import com.garbelix.operations.migrate.utils.share.InternalShareModule;
import com.garbelix.operations.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ModulesManager {
    private static ModulesManager sInstance;

    public static final String PREFIX = "OPS";

    /**
     * Fully qualified class names of modules to skip. addModule checks this set only when a module
     * is registered, so names must be added before onCreate to have any effect.
     * getShadowIgnoreModule hands out this same set, not a copy.
     */
    public static Set<String> sIgnoreModule = new HashSet<String>();

    private static synchronized ModulesManager sharedInstance() {
        if (sInstance == null) {
            sInstance = new ModulesManager();
        }
        return sInstance;
    }

    /**
     * Keyed by each module's exact runtime class, so module() finds a module only by that class,
     * not by a superclass or an interface. Registering a second instance of the same class
     * replaces the map entry, while the list keeps both instances.
     */
    private static Map<Class, Module> classModuleMap = new HashMap<Class, Module>();
    /**
     * Every lifecycle broadcast visits modules in the order of this list.
     */
    private static List<Module> modules = new ArrayList<Module>();


    private static final String TAG = "ModulesManager";

    /**
     * Skips modules whose class name is in sIgnoreModule; otherwise adds the module to both the
     * map and the list, with no duplicate check.
     */
    public static void addModule(Module module) {
        if(sIgnoreModule.contains(module.getClass().getName())) {
            return;
        }
        classModuleMap.put(module.getClass(), module);
        modules.add(module);
    }
    /**
     * Same pattern as the other accessors below: return the registered module, or else a new
     * instance that firstAidModule has pre-initialised and async-initialised. The fallback is not
     * stored, so every call made while no CacheModule is registered builds and initialises another
     * one.
     */
    public static CacheModule cacheModule(){
        CacheModule cacheModule = module(CacheModule.class);
        if (cacheModule == null){
            cacheModule = new CacheModule();
            firstAidModule(cacheModule);
        }
        return cacheModule;
    }

    public static ContextModule contextModule() {
        ContextModule contextModule = ModulesManager.module(ContextModule.class);
        if (contextModule == null) {
            contextModule = new ContextModule();
            firstAidModule(contextModule);
        }
        return contextModule;
    }

    public static DataCenterModule dataCenterModule() {
        DataCenterModule dataCenterModule = module(DataCenterModule.class);
        if (dataCenterModule == null) {
            dataCenterModule = new DataCenterModule();
            firstAidModule(dataCenterModule);

        }
        return dataCenterModule;
    }
    /**
     * 急救 sdk
     */
    public static void firstAidModule(Module firstAidModule) {
        // Runs onPreInit with the current context and ConfigurationManager's configuration, then
        // onAsyncInit. onInitFinish is not called, so a module prepared this way misses any work
        // done only in that hook.
        firstAidModule.onPreInit(getContext(), getConfiguration());
        firstAidModule.onAsyncInit();
    }

    public static Context getContext() {
        // Prefers the context passed to onPreInit or setContext, and falls back to the application
        // object held by OperationsSDKApplication when neither has set one.
        return sContext != null ? sContext : OperationsSDKApplication.sApplication;
    }
    public static DataBaseModule getDataBaseModule(){
        DataBaseModule module = module(DataBaseModule.class);
        if (module == null){
            module = new DataBaseModule();
            firstAidModule(module);
        }
        return module;
    }
    public static FamilyUrlManager getFamilyUrlManager(){
        FamilyUrlManager module = module(FamilyUrlManager.class);
        if (module == null){
            module = new FamilyUrlManager();
            firstAidModule(module);
        }
        return module;
    }
    public static OPSI18N getI18N() {
        OPSI18N i18n = module(OPSI18N.class);
        if (i18n == null) {
            i18n = new OPSI18N();
            firstAidModule(i18n);
        }
        return i18n;
    }

    public static ResourceStorageModule getResourceStorageModule(){
        ResourceStorageModule module = module(ResourceStorageModule.class);
        if (module == null){
            module = new ResourceStorageModule();
            firstAidModule(module);
        }
        return module;
    }
    public static LogModule logModule() {
        LogModule logModule = module(LogModule.class);
        if (logModule == null) {
            logModule = new LogModule();
            firstAidModule(logModule);
        }
        return logModule;
    }
    public static NotificationCenter notificationCenter(){
        NotificationCenter module = module(NotificationCenter.class);
        if (module == null){
            module = new NotificationCenter();
            firstAidModule(module);
        }
        return module;
    }
    public static void onAsyncInit() {
        try {
            LogUtils.d(TAG,"ModulesManager.onAsyncInit  start.");
            // The inner catch keeps one module's failure from stopping the rest. The status
            // becomes ASYNCINITED once the loop ends, even if some modules threw.
            for (Module module : modules) {
                try {
                    Log.d(TAG, "onAsyncInit :" + module.getClass().getName());
                    module.onAsyncInit();
                } catch (Exception e) {
                    Log.e(TAG, "fatal error!!!", e);
                }
            }
            sStatus = ModuleStatus.ASYNCINITED;
            LogUtils.d(TAG,"ModulesManager.onAsyncInit finish.");
        }catch (Exception e){
            LogUtils.e(TAG,"",e);
        }

    }
    public static PathModule pathModule() {
        PathModule pathModule = ModulesManager.module(PathModule.class);
        if (pathModule == null) {
            pathModule = new PathModule();
            firstAidModule(pathModule);
        }
        return pathModule;
    }
    public static ServiceFactoryModule serviceFactory() {
        ServiceFactoryModule serviceFactoryModule = ModulesManager.module(ServiceFactoryModule.class);
        if (serviceFactoryModule == null) {
            serviceFactoryModule = new ServiceFactoryModule();
            firstAidModule(serviceFactoryModule);
        }
        return serviceFactoryModule;
    }
    public static ServiceURLBuilderManager serviceURLBuilderManager(){
        ServiceURLBuilderManager module = module(ServiceURLBuilderManager.class);
        if (module == null){
            module = new ServiceURLBuilderManager();
            firstAidModule(module);
        }
        return module;
    }
    public static InternalShareModule shareModule() {
        InternalShareModule shareModule = module(InternalShareModule.class);
        if (shareModule == null) {
            shareModule = new InternalShareModule();
            firstAidModule(shareModule);
        }
        return shareModule;
    }
    /**
     * 删除Modules管理中的module
     */
    public static void removeModule(Module module) {
        // The map entry is removed by class, even when it holds a different instance of that
        // class. The list removal goes by equals on the given instance.
        if (classModuleMap.containsKey(module.getClass())) {
            classModuleMap.remove(module.getClass());
        }
        modules.remove(module);

    }

    /**
     * 更新Modules管理中的module
     */
    public static void replaceModule(Module module) {
        // Updates the map only when that class is already registered, and swaps only the first
        // list entry of the same class. A module whose class was never registered is not added
        // anywhere.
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

    public static void onCreate() {

        // Returns early while isCreated reports true, so a repeated call does not register every
        // module a second time.
        if (ModulesManager.isCreated()) {
            Log.d(TAG, "already created.");
            return;
        }
        Log.d(TAG, "onCreate");
        // This is the order every broadcast follows, so ContextModule and PathModule receive each
        // lifecycle call before the modules registered after them.
        addModule(new ContextModule());
        addModule(new PathModule());
        addModule(new LogModule());
        addModule(new DataCenterModule());
        addModule(ConfigurationManager.sharedInstance());
        addModule(RunningTimeConfiguration.getInstance());
        addModule(new FamilyUrlManager());
        addModule(new NotificationCenter());
        addModule(new ServiceURLBuilderManager());
        addModule(SessionManager.sharedInstance());
        addModule(IdsManager.sharedInstance());
        addModule(new DeviceIdModule());
        addModule(ServerTimeModule.sharedInstance());
        addModule(new ServiceFactoryModule());
        //compatible with legacy data conversion
        addModule(new LegacyTaskModule());
        addModule(new ResourceStorageModule());
        addModule(new DataBaseModule());
        addModule(new CacheModule());
        addModule(new InternalShareModule());
        addModule(new OPSI18N());
        sStatus = ModuleStatus.CREATED;
    }

    public static void onDestroy() {
        Log.i(TAG, "onDestroy");
        // Tears down each module in registration order and logs any failure. The collections are
        // then replaced with new empty ones, while sIgnoreModule and sContext are left as they
        // are.
        for (Module module : modules) {
            try {
                Log.d(TAG, "onDestroy :" + module.getClass().getName());
                module.onDestroy();
            } catch (Exception e) {
                Log.e(TAG, "fatal error!!!", e);
            }
        }
        try {
            modules = new ArrayList<Module>();
            classModuleMap = new HashMap<Class, Module>();
            sInstance = null;
            sStatus = ModuleStatus.UNKNOWN;
        } catch (Exception e) {
            Log.e(TAG, "fatal error!!!", e);
        }
        Log.i(TAG, "onDestroy end");
    }

    public static void onGameIdChange(String oldGameId, String newGameId) {
        Log.i(TAG, "onGameIdChange");
        // Forwards the id change to every registered module in order; one module's failure is
        // logged and does not stop the others.
        for (Module module : modules) {
            try {
                Log.d(TAG, "onGameIdChange :" + module.getClass().getName());
                module.onGameIdChange(oldGameId, newGameId);
            } catch (Exception e) {
                Log.e(TAG, "fatal error!!!", e);
            }
        }
        Log.d(TAG, "onGameIdChange end");
    }

    public static void onIGXIdChange(String oldIGX, String newIGX) {
        Log.i(TAG, "onIGXIdChange");
        for (Module module : modules) {
            try {
                Log.d(TAG, "onIGXIdChange :" + module.getClass().getName());
                module.onIGXIdChange(oldIGX, newIGX);
            } catch (Exception e) {
                Log.e(TAG, "fatal error!!!", e);
            }
        }
        Log.d(TAG, "onIGXIdChange end");
    }

    public static void onInitSDKFinish() {
        Log.i(TAG, "onInitSDKFinish");
        // The status becomes INITED after the loop, regardless of any per-module failures.
        for (Module module : modules) {
            try {
                Log.d(TAG, "onInitFinish :" + module.getClass().getName());
                module.onInitFinish();
            } catch (Exception e) {
                Log.e(TAG, "fatal error!!!", e);
            }
        }
        sStatus = ModuleStatus.INITED;
        Log.d(TAG, "onInitSDKFinish end sStatus:" + sStatus.getValue());
    }

    public static void onPreInit(Context context, Configuration configuration) {
        Log.i(TAG, "onPreInit");
        // Stored before the loop so that modules calling getContext during their own onPreInit get
        // this context.
        sContext = context;
        for (Module module : modules) { //用于一些固定sdk参数加载
            try {
                Log.d(TAG, "onPreInit :" + module.getClass().getName());
                module.onPreInit(context, configuration);
            } catch (ThrowException e){
                throw e;
            } catch (Exception e) {
                Log.e(TAG, "fatal error!!!", e);
            }

        }
        sStatus = ModuleStatus.PREINITED;
        Log.i(TAG, "onPreInit end");
    }

    public static void onSessionIdChange(String oldSessionId, String newSessionId) {
        Log.i(TAG, "onSessionIdChange");
        // Same per-module forwarding and failure isolation as the other id-change broadcasts.
        for (Module module : modules) {
            try {
                Log.d(TAG, "onSessionIdChange :" + module.getClass().getName());
                module.onSessionIdChange(oldSessionId, newSessionId);
            } catch (Exception e) {
                Log.e(TAG, "fatal error!!!", e);
            }
        }
        Log.d(TAG, "onGameIdChange end");
    }
    public static <T extends Module> T module(Class<T> classz) {
        // Unchecked cast; returns null when nothing is registered under exactly this class.
        return (T) classModuleMap.get(classz);
    }

    private static Context sContext;
    private static ModuleStatus sStatus = ModuleStatus.UNKNOWN;

    public static Configuration getConfiguration() {
        return ConfigurationManager.sharedInstance().configuration();
    }
    public static Set<String> getShadowIgnoreModule(){
        return sIgnoreModule;
    }
    /**
     * These checks compare ModuleStatus numeric values, so each one means the status value is at
     * least that stage's value, not exactly that stage.
     */
    public static boolean isCreated() {
        return sStatus.getValue() >= ModuleStatus.CREATED.getValue();
    }
    public static boolean isInited() {
        return sStatus.getValue() >= ModuleStatus.INITED.getValue();
    }
    public static boolean isPreInited() {
        return sStatus.getValue() >= ModuleStatus.PREINITED.getValue();
    }
    public static void setContext(Context context) {
        sContext = context;
    }

}
