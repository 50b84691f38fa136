/*
 * Replays stored legacy tasks through the notification center. onPreInit opens the persistence and
 * subscribes to "legacy_task_finish". onAsyncInit loads every stored task into the in-memory list,
 * and onInitFinish posts a "legacy_task_process" notification for each task of type 1. When a
 * finish notification carries a LegacyTask, that task is removed from persistence; onDestroy
 * unsubscribes.
 */
package com.garbelix.operations.migrate.utils.modules;

import android.content.Context;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.notification.Notification;
import com.garbelix.operations.migrate.notification.NotificationCenter;
import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.migrate.utils.modules.legacytask.LegacyTask;
import com.garbelix.operations.migrate.utils.modules.legacytask.LegacyTaskPersistence;

import java.util.ArrayList;
import java.util.List;

public class LegacyTaskModule implements Module {
    private static final String TAG = "LegacyTaskModule";
    private List<LegacyTask> legacyTasks = new ArrayList<>();

    /**
     * Only the stored copy is removed; the in-memory legacyTasks list keeps the task.
     */
    private NotificationCenter.Observer observer = new NotificationCenter.Observer() {
        @Override
        public void onNotification(Notification notification) {
            if (notification.getObject() != null && notification.getObject() instanceof LegacyTask) {
                LegacyTask legacyTask = (LegacyTask) notification.getObject();
                taskPersistence.remove(legacyTask);
            }
        }
    };

    private LegacyTaskPersistence taskPersistence;
    public LegacyTaskModule() {

    }

    private void process() {
        for (LegacyTask legacyTask : legacyTasks) {
            Log.d(TAG, "legacyTask:" + legacyTask.toString());
            // Tasks of any other type are only logged, never posted.
            if (legacyTask.getType() == 1) {
                Notification notification = new Notification("legacy_task_process", legacyTask);
                ModulesManager.notificationCenter().postNotification(notification);
            }
        }
    }

    @Override
    public void onPreInit(Context context, Configuration configuration) {
        // Created before the observer is registered, so a finish notification never finds it null.
        // It must also exist before onAsyncInit reads through it.
        taskPersistence = new LegacyTaskPersistence(context);

        ModulesManager.notificationCenter().addObserver("legacy_task_finish", observer);
    }

    public List<LegacyTask> getLegacyTasks() {
        return legacyTasks;
    }

    /**
     * The list given here receives onAsyncInit's addAll, so it must be modifiable.
     */
    public void setLegacyTasks(List<LegacyTask> legacyTasks) {
        this.legacyTasks = legacyTasks;
    }

    public LegacyTaskPersistence getTaskPersistence() {
        return taskPersistence;
    }

    public void setTaskPersistence(LegacyTaskPersistence taskPersistence) {
        this.taskPersistence = taskPersistence;
    }


    @Override
    public void onAsyncInit() {
        List<LegacyTask> tempTasks = taskPersistence.getAll();

        // Appends instead of replacing, so a second call adds the stored tasks again and process
        // would post them twice.
        legacyTasks.addAll(tempTasks);
    }

    @Override
    public void onInitFinish() {
        process();
    }

    @Override
    public void onDestroy() {
        ModulesManager.notificationCenter().removeObserver("legacy_task_finish", observer);
    }

    @Override
    public void onSessionIdChange(String oldId, String newId) {

    }

    @Override
    public void onIGXIdChange(String oldId, String newId) {

    }

    @Override
    public void onGameIdChange(String oldId, String newId) {

    }
}
