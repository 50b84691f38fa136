/*
 * Sets up logging once per process and holds the Profiling settings that decide whether flow log
 * entries pass. onPreInit initializes LogUtils, optionally adds a JLogbackAdapter whose filter
 * reads this module's current profiling, and registers an observer for the primary app config
 * notification; onDestroy removes it. When that config arrives, the observer replaces profiling
 * with one parsed from its metadata and, if the flow log is open with a non-empty VIP list, posts
 * an upload_vip_log notification. A user id change repeats that check against whatever settings
 * are current.
 */
package com.garbelix.sdk.utils.modules.log;

import android.content.Context;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.jarvis.utils.log.adapter.JLogbackAdapter;
import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity;
import com.garbelix.sdk.jarvis.utils.log.filter.JLogFilter;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.notification.GPCNotificationCenter;
import com.garbelix.sdk.notification.bean.LoadedPrimaryAppConfigEvent;
import com.garbelix.sdk.utils.modules.Module;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.sdk.utils.modules.log.bean.FlowLog;
import com.garbelix.sdk.utils.modules.log.bean.Profiling;
import com.garbelix.sdk.utils.modules.log.bean.RemoteApi;
import com.garbelix.util.LogUtils;

import org.jetbrains.annotations.NotNull;

public class LogModule implements Module {

    /**
     * Static, so the setup block in onPreInit runs at most once across all instances while it
     * stays true; presetting it to true through setIsLogInit skips that setup entirely.
     */
    public static boolean isLogInit;

    /**
     * Read only inside the one-time setup in onPreInit, so changing it after that has no effect on
     * the adapters already added.
     */
    public static boolean sIsAddLogbackAdapter = true;

    public static final String TAG = "LogModule";

    /**
     * The constructor defaults have off 0 in both parts, so the flow log counts as open and the
     * filter passes entries until a config is parsed; vips stays null, so no VIP upload is posted
     * before then.
     */
    public Profiling profiling;

    public LogModule() {
        this.profiling = new Profiling();
        FlowLog flowLog = new FlowLog();
        RemoteApi remoteApi = new RemoteApi();

        profiling.setFlowLog(flowLog);
        profiling.setRemoteApi(remoteApi);
    }

    public static void setIsLogInit(boolean isLogInit) {
        LogModule.isLogInit = isLogInit;
    }

    @SuppressWarnings("unused")
    public static void setShadowIsAddLogbackAdapter(boolean sIsAddLogbackAdapter) {
        LogModule.sIsAddLogbackAdapter = sIsAddLogbackAdapter;
    }

    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {
        if (!isLogInit) {
            LogUtils.init(context);
            LogUtils.loadDefaultLogAdapters();
            if (sIsAddLogbackAdapter) {
                // The filter is an inner-class instance, so it reads this module's profiling field
                // on every entry and follows later replacements made by the observer.
                LogUtils.addLogAdapter(new JLogbackAdapter(
                        context, ModulesManager.pathModule().getLogStrogeDir(),
                        new GPCFlowLogFilter()));
            }
            isLogInit = true;
        }

        // Runs on every onPreInit call, outside the isLogInit guard, because each module instance
        // has its own observer to register.
        ModulesManager.notificationCenter().addObserver("primary_app_config_notification", observer);
    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onAsyncInit() {

    }

    @Override
    public void onUserIdChange(String oldUserId, String newUserId) {
        // Checks the profiling in place at the moment of the change; with the constructor defaults
        // vips is null, so only the log line is written.
        if (profiling.getFlowLog().isOpen() && profiling.getFlowLog().getVips() != null &&
                profiling.getFlowLog().getVips().size() != 0) {
            GPCNotification notification = new GPCNotification("upload_vip_log", profiling.getFlowLog().getVips());
            ModulesManager.notificationCenter().postNotification(notification);
        } else {
            LogUtils.d(TAG,"should not notify vip log");
        }
    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {

    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {

    }

    @Override
    public void onDestroy() {
        // Uses the same key and the same observer instance as the registration in onPreInit.
        ModulesManager.notificationCenter().removeObserver("primary_app_config_notification", observer);
    }

    public GPCNotificationCenter.Observer observer = new GPCNotificationCenter.Observer() {
        @Override
        public void onNotification(GPCNotification notification) {
            if (notification == null || notification.getObject() == null) {
                return;
            }

            if (notification.getObject() instanceof LoadedPrimaryAppConfigEvent) {
                LogUtils.d(TAG,"rec Primary AppConfig notify.");

                final String metaData = ((LoadedPrimaryAppConfigEvent) notification.getObject()).getPrimaryAppConfig().getMetaData();
                // parseFromJson never returns null and always sets both parts, so the checks below
                // find a FlowLog; empty or unparsable metadata gives the defaults, which post
                // nothing.
                profiling = Profiling.parseFromJson(metaData);
                try {
                    if (profiling.getFlowLog().isOpen() && profiling.getFlowLog().getVips() != null &&
                            profiling.getFlowLog().getVips().size() != 0) {
                        GPCNotification vipLogNotification = new GPCNotification("upload_vip_log", profiling.getFlowLog().getVips());
                        ModulesManager.notificationCenter().postNotification(vipLogNotification);
                    } else {
                        LogUtils.d(TAG,"should not notify vip log");
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG,"",e);
                }
            }
        }
    };

    public synchronized Profiling getProfiling() {
        return profiling;
    }

    public void setProfiling(Profiling profiling) {
        this.profiling = profiling;
    }

    public class GPCFlowLogFilter implements JLogFilter {
        @Override
        public boolean onValid(@NotNull JLogEntity entity) {
            // Passes an entry when no settings are known, and otherwise only while the flow log's
            // off differs from CLOSE (1): off 1 drops every entry, while off 0 or 5 keeps them.
            return profiling == null || profiling.getFlowLog() == null || profiling.getFlowLog().isOpen();
        }
    }
}
