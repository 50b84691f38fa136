/*
 * Keeps legacy tasks in one LocalStorage file, each stored as its JSON text under its task id.
 * Saving a task with an existing id replaces the old entry, and remove deletes by id alone.
 */
package com.garbelix.operations.migrate.utils.modules.legacytask;

import android.content.Context;

import com.garbelix.operations.migrate.utils.LocalStorage;
import com.garbelix.operations.migrate.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LegacyTaskPersistence {
    private static final String TAG = "LegacyTaskPersistence";
    private LocalStorage storage;
    private static final String FIlE_NAME = "OPS_legacy_task";


    public LegacyTaskPersistence(Context context) {
        storage = new LocalStorage(context, FIlE_NAME);
    }

    /**
     * Rebuilds every stored task. Entries that are not strings are logged and skipped, and strings
     * that fail to parse are dropped without a log here, so the list can be shorter than the
     * stored entry count. The order follows the map's key iteration.
     */
    public List<LegacyTask> getAll() {
        List<LegacyTask> taskArrayList  = new ArrayList<>();
        Map<String, ?> map = storage.getAll();
        Iterator iteratorstrings =  map.keySet().iterator();
        while(iteratorstrings.hasNext()){
            String key = (String) iteratorstrings.next();
            Object value = map.get(key);
            if (value instanceof String) {
                LegacyTask task = LegacyTask.creatFromJson((String) value);
                if (task != null) {
                    taskArrayList.add(task);
                }
            } else {
                Log.e(TAG, "unknow type:" + value);
            }
        }
        return  taskArrayList;
    }

    public void remove(LegacyTask task) {
        storage.remove(task.getTaskId());
    }

    /**
     * 保存任务
     * @param task 任务
     */
    public void save(LegacyTask task) {
        storage.writeString(task.getTaskId(), task.toJson());
    }
}
