/*
 * A plain mutable bean for a loaded app config and the server time it arrived with. Both fields
 * start null and stay so until their setters are called, and nothing is checked on the way in.
 */
package com.garbelix.sdk.notification.bean;

import com.garbelix.operations.migrate.bean.EasternStandardTime;
import com.garbelix.sdk.bean.GPCAppConfig;

/**
 * Payload of app_config_notification: the config and the server time it came with.
 */
public class LoadedAppConfigEvent {

    private GPCAppConfig appConfig;
    private EasternStandardTime time;

    public GPCAppConfig getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(GPCAppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public EasternStandardTime getTime() {
        return time;
    }

    public void setTime(EasternStandardTime time) {
        this.time = time;
    }
}
