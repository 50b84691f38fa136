/*
 * Keeps persisted legacy tasks and dispatches them to other modules through the notification
 * center. onPreInit deletes a deprecated file, creates the persistence and subscribes to
 * "legacy_task_finish". onAsyncInit loads all stored tasks into memory, and onInitFinish posts
 * "legacy_task_process" for each task of type 1. A finish notification removes that task from
 * persistence, so the calls must run in that order.
 */
package com.garbelix.sdk.utils.modules;

import android.content.Context;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.notification.GPCNotificationCenter;
import com.garbelix.sdk.utils.common.GPCConstant;
import com.garbelix.sdk.utils.modules.legacytask.LegacyTask;
import com.garbelix.sdk.utils.modules.legacytask.LegacyTaskPersistence;
import com.garbelix.util.FileUtils;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class LegacyTaskModule implements Module {

    private static final String TAG = "LegacyTaskModule";

    private List<LegacyTask> legacyTasks = new ArrayList<>();

    private LegacyTaskPersistence taskPersistence;

    /**
     * Removes the finished task from persistence only; the in-memory legacyTasks list still holds
     * it.
     */
    private GPCNotificationCenter.Observer observer = new GPCNotificationCenter.Observer() {
        @Override
        public void onNotification(GPCNotification notification) {
            if (notification.getObject() != null && notification.getObject() instanceof LegacyTask) {
                LegacyTask legacyTask = (LegacyTask) notification.getObject();

                taskPersistence.remove(legacyTask);
            }
        }
    };

    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {
        try {
            // A failed delete is logged and does not stop initialisation.
            FileUtils.deleteFile(GPCConstant.DEPRECATED_FIELD.getP8());
        } catch (Exception e) {
            LogUtils.e(TAG,"", e);
        }

        taskPersistence = new LegacyTaskPersistence(context);

        // Subscribed before any task is posted, so finish notifications for this run are caught.
        ModulesManager.notificationCenter().addObserver("legacy_task_finish", observer);
    }

    @Override
    public void onAsyncInit() {
        //init legacyTasks
        legacyTasks.addAll(taskPersistence.getAll());
    }

    @Override
    public void onInitFinish() {

        //模拟管家处理
        process();

    }

    private void process() {
        for (LegacyTask legacyTask : legacyTasks) {
            LogUtils.d(TAG, "legacyTask:" + legacyTask.toString());

            //处理各种各样的
            if (legacyTask.getType() == 1) {
                // Only tasks of type 1 reach this point; other types are loaded but never
                // dispatched.
                GPCNotification notification = new GPCNotification("legacy_task_process", legacyTask);
                ModulesManager.notificationCenter().postNotification(notification);
            }
        }
    }

    @Override
    public void onDestroy() {

        // Unsubscribes the same observer instance registered in onPreInit.
        ModulesManager.notificationCenter().removeObserver("legacy_task_finish", observer);
    }

    @Override
    public void onUserIdChange(String oldUserId, String newUserId) {

    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {

    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {

    }

    public List<LegacyTask> getLegacyTasks() {
        return legacyTasks;
    }

    /**
     * Replaces the list that process() iterates in onInitFinish.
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


}
