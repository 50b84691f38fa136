/*
 * Keeps tasks in a LocalStorage file, one entry per task, with the task id as key and the task's
 * JSON as value; save and remove both address an entry by getTaskId, so a second save with the
 * same id targets the same key.
 */
package com.garbelix.sdk.utils.modules.legacytask;

import android.content.Context;

import com.garbelix.util.LocalStorage;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LegacyTaskPersistence {

    private static final String TAG = "LegacyTaskPersistence";

    private static final String FIlE_NAME = "gpcsdk_legacy_task";

    private LocalStorage storage;

    public LegacyTaskPersistence(Context context) {
        storage = new LocalStorage(context, FIlE_NAME);
    }

    /**
     * Values that are not strings are logged and skipped, and strings that fail to parse are
     * skipped quietly, so the list can be shorter than the number of stored entries; order follows
     * the map's key iteration.
     */
    public List<LegacyTask> getAll() {
        List<LegacyTask> tasks = new ArrayList<>();

        Map<String, ?> map = storage.getAll();
        for (String key : map.keySet()) {
            Object obj = map.get(key);
            if (obj instanceof String) {
                LegacyTask task = LegacyTask.creatFromJson((String) obj);
                if (task != null) {
                    tasks.add(task);
                }
            } else {
                LogUtils.e(TAG,"unknow type:" + obj);
            }
        }

        return tasks;
    }

    public void remove(LegacyTask legacyTask) {
        storage.remove(legacyTask.getTaskId());
    }

    public void save(LegacyTask legacyTask) {
        storage.writeString(legacyTask.getTaskId(), legacyTask.toJson());
    }
}
