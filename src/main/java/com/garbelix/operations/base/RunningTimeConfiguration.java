/*
 * Acts as a lifecycle module, created eagerly as a single instance, that initialises I18NHelper
 * during pre-init and delivers a GPCSyncConfigration to other modules as a notification. A
 * configuration passed to syncConfigration before ModulesManager is initialised is only stored,
 * and onInitFinish posts it later. After initialisation, each syncConfigration call posts at once.
 */
package com.garbelix.operations.base;

import android.content.Context;

import com.garbelix.i18n.I18NHelper;
import com.garbelix.operations.helper.GPCSyncConfigration;
import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.notification.Notification;
import com.garbelix.operations.migrate.utils.modules.Module;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;

public class RunningTimeConfiguration implements Module {

    private static final String TAG = "RunningTimeConfiguratio";

    /**
     * Latest value from syncConfigration; it stays null until then, and onInitFinish posts nothing
     * while it is null.
     */
    public GPCSyncConfigration sSyncConfigration;
    public boolean isTSHDialogModel = false;
    public boolean isIntentModel = false;

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final RunningTimeConfiguration ourInstance = new RunningTimeConfiguration();

    public static RunningTimeConfiguration getInstance() {
        return ourInstance;
    }

    private RunningTimeConfiguration() {

    }

    @Override
    public void onPreInit(Context context, Configuration configuration) {
        I18NHelper.init(context, configuration.getGameId());
    }

    @Override
    public void onAsyncInit() {
    }

    @Override
    public void onInitFinish() {
        if (sSyncConfigration == null) {
            return;
        }
        Notification notification = new Notification("GPC_APIGATEWAY_CONFIGRATION_SYNCHRONIZE_V1", sSyncConfigration);
        ModulesManager.notificationCenter().postNotification(notification);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onIGXIdChange(String oldIgxId, String newIgxId) {
    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {
    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {
    }

    /**
     * The stored value is kept even when nothing is posted, so onInitFinish can deliver it once
     * modules finish initialising.
     */
    public void syncConfigration(GPCSyncConfigration config) {
        sSyncConfigration = config;

        if (ModulesManager.isInited()) {
            Notification notification = new Notification("GPC_APIGATEWAY_CONFIGRATION_SYNCHRONIZE_V1", sSyncConfigration);
            ModulesManager.notificationCenter().postNotification(notification);
        }
    }

}
