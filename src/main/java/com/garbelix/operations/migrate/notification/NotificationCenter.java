/*
 * Lets modules talk by name. Observers register under a notification name, and postNotification
 * calls them synchronously on the posting thread, in the order they were added. The map of names
 * to lists is the only state, and no method here synchronizes on it.
 */
package com.garbelix.operations.migrate.notification;

import android.content.Context;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.utils.modules.Module;
import com.garbelix.operations.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationCenter implements Module {

    public interface Observer {
        void onNotification(Notification notification);
    }


    private static final String TAG = "NotificationCenter";
    private HashMap<String, ArrayList<Observer>> observers = new HashMap<>();

    /**
     * An observer already in a name's list isn't added twice, though the same observer may sit
     * under several names. A null observer throws at toString.
     */
    public void addObserver(String notificationName, Observer observer) {
        LogUtils.d(TAG, observer.toString() + " addObserver:" + notificationName);
        if (!this.observers.containsKey(notificationName)) {
            this.observers.put(notificationName, new ArrayList());
        }
        if (!this.observers.get(notificationName).contains(observer)) {
            this.observers.get(notificationName).add(observer);
        }
    }

    /**
     * Drops the whole name, so a later post logs the unknown-name error. removeObserver, by
     * contrast, can leave an empty list that posts silently.
     */
    public void clearObservers(String notificationName) {
        if (this.observers.containsKey(notificationName)) {
            this.observers.remove(notificationName);
        }
    }

    @Override
    public void onDestroy() {
        // Empties the old map, then replaces it, so a map obtained earlier from getObservers is
        // left empty and detached.
        this.observers.clear();
        this.observers = new HashMap<>();
    }

    public void postNotification(Notification notification) {

        try {
            String notificaionNameString = notification.getName();

            LogUtils.d(TAG, "postNotification:" + notificaionNameString);

            if (this.observers.containsKey(notificaionNameString)) {

                final ArrayList<Observer> list = this.observers.get(notification.getName());

                if (list == null) {
                    LogUtils.w(TAG, "observers list:" + notificaionNameString + " is null.");
                    return;
                }

                // An exception from one observer is caught below and logged, and the observers
                // after it are skipped for this post.
                for (Observer observer : list) {
                    LogUtils.d(TAG, "notify " + observer.toString() + " :" + notificaionNameString);
                    observer.onNotification(notification);
                }
            } else {
                LogUtils.e(TAG, "Unknow notification name:" + notificaionNameString);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "postNotification Exception!", e);
        }
    }

    public void removeObserver(String notificationName, Observer observer) {
        if (this.observers.containsKey(notificationName)) {
            LogUtils.i(TAG, observer.toString() + " removeObserver:" + notificationName);
            if (this.observers.get(notificationName).contains(observer)) {
                this.observers.get(notificationName).remove(observer);
            }
        }
    }

    public HashMap<String, ArrayList<Observer>> getObservers() {
        return this.observers;
    }

    @Override
    public void onPreInit(Context context, Configuration configuration) {

    }

    @Override
    public void onIGXIdChange(String switchFrom, String switchTo) {

    }

    @Override
    public void onSessionIdChange(String switchFrom, String switchTo) {

    }

    @Override
    public void onGameIdChange(String switchFrom, String switchTo) {

    }

    @Override
    public void onAsyncInit() {

    }

    @Override
    public void onInitFinish() {

    }

    /**
     * The given map is used as is, not copied, so the caller's later changes to it show here.
     */
    public void setObservers(HashMap<String, ArrayList<Observer>> observers) {
        this.observers = observers;
    }
}
