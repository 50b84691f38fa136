/*
 * Keeps a static registry of override objects keyed by name. getSpyObject looks one up by the
 * class's fully qualified name and returns it cast to the requested type, or null when absent.
 */
package com.garbelix.operations.migrate.utils.factory;

import com.garbelix.operations.migrate.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class ModuleBaseFactory {
    private static final String TAG = "ModuleBaseFactory";
    /**
     * Public and unsynchronized. addSpy must use cls.getName() as the key for getSpyObject(cls) to
     * find the entry, and a later add with the same name replaces it.
     */
    public static Map<String, Object> sServiceImplMap = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T getSpyObject(Class<T> cls) {
        try {
            if (sServiceImplMap.containsKey(cls.getName())) {
                // The cast is unchecked, so a mismatched object fails with ClassCastException at
                // the caller's assignment, not inside this try.
                return sServiceImplMap.get(cls.getName()) == null ? null : (T) sServiceImplMap.get(cls.getName());
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return null;
        }
        return null;
    }

    public static void addSpy(String name, Object object) {
        sServiceImplMap.put(name, object);
    }
}
