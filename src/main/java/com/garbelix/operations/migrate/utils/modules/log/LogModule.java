/*
 * Keeps the current log profiling settings and reacts to module lifecycle and id-change callbacks.
 * A default Profiling with fresh FlowLog and RemoteApi parts exists from construction. Once
 * onPreInit registers the observer, a primary app config notification replaces that Profiling with
 * one parsed from the config metadata. In onIGXIdChange, the VIP list is posted as an
 * upload_vip_log notification when the flow log is open and the list is non-empty. onDestroy
 * unregisters the observer added in onPreInit.
 */
package com.garbelix.operations.migrate.utils.modules.log;

import android.content.Context;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.notification.Notification;
import com.garbelix.operations.migrate.notification.NotificationCenter;
import com.garbelix.operations.migrate.notification.bean.LoadedPrimaryAppConfigEvent;
import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.migrate.utils.modules.Module;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.migrate.utils.modules.log.bean.FlowLog;
import com.garbelix.operations.migrate.utils.modules.log.bean.Profiling;
import com.garbelix.operations.migrate.utils.modules.log.bean.RemoteApi;

/**
 * 服务端Parse日志模块
 */

public class LogModule implements Module {
    public static final String TAG = "LogModule";
    public static boolean isLogInit;
    /**
     * 是否添加日志适配器
     */
    public static boolean sIsAddLogbackAdapter = true;

    public static void setIsLogInit(boolean logInit) {
        isLogInit = logInit;
    }

    public static void setShadowIsAddLogbackAdapter(boolean isAddLogbackAdapter) {
        sIsAddLogbackAdapter = isAddLogbackAdapter;
    }

    /**
     * Field initializers run before this body, so profiling already holds a new Profiling here;
     * the constructor only attaches empty flow log and remote API settings to it.
     */
    public LogModule(){
        FlowLog log = new FlowLog();
        RemoteApi api = new RemoteApi();
        profiling.setFlowLog(log);
        profiling.setRemoteApi(api);
    }
    public Profiling profiling = new Profiling();

    public synchronized Profiling getProfiling() {
        return profiling;
    }

    public void setProfiling(Profiling profiling) {
        this.profiling = profiling;
    }

    public NotificationCenter.Observer observer = new NotificationCenter.Observer() {
        @Override
        public void onNotification(Notification notification) {
            // Only LoadedPrimaryAppConfigEvent payloads are handled; other notifications on this
            // name are ignored. The whole profiling object is replaced, not merged, so values set
            // earlier through the setters are lost.
            if (notification != null && notification.getObject() != null && notification.getObject() instanceof LoadedPrimaryAppConfigEvent) {
                Log.d(TAG, "rec Primary AppConfig notify.");
                LoadedPrimaryAppConfigEvent event = (LoadedPrimaryAppConfigEvent) notification.getObject();
                String info = event.getPrimaryAppConfig().getMetaData();
                profiling = Profiling.parseFromJson(info);
            }
        }
    };

    @Override
    public void onIGXIdChange(String old, String id) {
        if (profiling.getFlowLog().isOpen() && profiling.getFlowLog().getVips() != null && profiling.getFlowLog().getVips().size() != 0) {
            Notification notification = new Notification("upload_vip_log", profiling.getFlowLog().getVips());
            ModulesManager.notificationCenter().postNotification(notification);
        } else {
            Log.d(TAG, "should not notify vip log");
        }
    }

    @Override
    public void onGameIdChange(String old, String id) {

    }

    @Override
    public void onSessionIdChange(String old, String id) {

    }

    @Override
    public void onPreInit(Context context, Configuration configuration) {
        if (!isLogInit) {
            isLogInit = true;
        }
        // The observer is registered each time onPreInit runs; isLogInit only records that
        // pre-init has happened.
        ModulesManager.notificationCenter().addObserver("primary_app_config_notification", observer);
    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onAsyncInit() {

    }

    @Override
    public void onDestroy() {
         ModulesManager.notificationCenter().removeObserver("primary_app_config_notification", observer);
    }
}
