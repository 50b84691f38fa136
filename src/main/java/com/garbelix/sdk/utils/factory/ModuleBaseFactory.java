package com.garbelix.sdk.utils.factory;

import com.garbelix.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Spies live in one static map shared by every factory subclass, keyed by fully qualified class
 * name.
 */
public class ModuleBaseFactory {
    private static final String TAG = "ModuleBaseFactory";
    public static Map<String, Object> sServiceImplMap = new HashMap<>();

    /**
     * Return spy client
     *
     * @param className service/client className
     * @return spy client object
     */
    @SuppressWarnings("unchecked")
    public static <T> T getSpyObject(Class<T> className) {
        try {
            // A key mapped to null counts as no spy, so the caller falls back to its default
            // implementation.
            if (sServiceImplMap.containsKey(className.getName())) {
                return sServiceImplMap.get(className.getName()) != null ?
                        (T) sServiceImplMap.get(className.getName()) : null;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return null;
    }

    /**
     * add spy client
     *
     * @param className  service/client className
     * @param serviceImp spy client object
     */
    public static void addSpy(String className, Object serviceImp) {
        // className must be the fully qualified name from Class.getName(), or lookups never match;
        // a later put for the same name replaces the earlier spy.
        sServiceImplMap.put(className, serviceImp);
    }
}
