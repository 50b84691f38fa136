/*
 * A composite module that loads optional modules by class name through reflection and forwards
 * every lifecycle and id-change callback to whichever of them loaded. Forwarding follows load
 * order, misc first and then payment. A missing class is logged and skipped, so zero, one or two
 * modules may be active. module(Class) returns a loaded instance looked up by class name, or null.
 */
package com.garbelix.sdk.utils.modules;

import android.content.Context;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.utils.modules.annotation.ModuleTarget;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicModule implements Module {

    public static final String PAYMENT_MODULE = "com.garbelix.sdk.utils.modules.PaymentModule";
    public static final String MISC_MODULE = "com.garbelix.sdk.utils.modules.MiscModule";

    private static final String TAG = "DynamicModule";

    /**
     * Keeps forwarding order; the map beside it serves lookup by class name only.
     */
    private List<Module> modules = new ArrayList<>();
    private Map<String, Module> clzNameTomoduleMap = new HashMap<>();

    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {
        Module moduleItem = loadDynamicModule(MISC_MODULE);
        if (moduleItem != null) {
            modules.add(moduleItem);
            clzNameTomoduleMap.put(MISC_MODULE, moduleItem);
        } else {
            LogUtils.w("DynamicModule", "MiscModule is null.");
        }

        moduleItem = loadDynamicModule(PAYMENT_MODULE);
        if (moduleItem != null) {
            modules.add(moduleItem);
            clzNameTomoduleMap.put(PAYMENT_MODULE, moduleItem);
        } else {
            LogUtils.w("DynamicModule", "PaymentModule is null.");
        }

        // Children are pre-initialised only after both loads, in list order.
        for (Module item : modules) {
            item.onPreInit(context, configuration);
        }
    }

    /**
     * Needs a public no-argument constructor. A missing class is logged at debug level, while any
     * other failure, such as a class that is not a Module, is logged as an error. Both cases
     * return null. The ModuleTarget annotation is only logged.
     */
    private Module loadDynamicModule(String clzName) {
        try {
            Class clzPayment = Class.forName(clzName);

            Module module = (Module) clzPayment.newInstance();
            ModuleTarget target = (ModuleTarget) clzPayment.getAnnotation(ModuleTarget.class);
            if (target != null) {
                LogUtils.d(TAG, "value:" + target.value());
            }

            return module;
        } catch (ClassNotFoundException e) {
            LogUtils.d(TAG, "ClassNotFoundException:" + e.toString());
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        return null;
    }

    @Override
    public void onAsyncInit() {
        for (Module item : modules) {
            item.onAsyncInit();
        }
    }

    @Override
    public void onInitFinish() {
        for (Module item : modules) {
            item.onInitFinish();
        }
    }

    @Override
    public void onDestroy() {
        for (Module item : modules) {
            item.onDestroy();
        }
    }

    @Override
    public void onUserIdChange(String oldUserId, String newUserId) {
        for (Module item : modules) {
            item.onUserIdChange(oldUserId, newUserId);
        }
    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {
        for (Module item : modules) {
            item.onSessionIdChange(oldSessionId, newSessionId);
        }
    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {
        for (Module item : modules) {
            item.onGameIdChange(oldGameId, newGameId);
        }
    }


    //得到某个模块
    public <T extends Module> T module(Class<T> clz) {
        // Found only when clz.getName() equals one of the two constants; the cast is unchecked.
        return (T) clzNameTomoduleMap.get(clz.getName());
    }


}
