package com.garbelix.sdk.notification.bean;

import com.garbelix.operations.migrate.bean.EasternStandardTime;
import com.garbelix.sdk.bean.GPCPrimaryAppConfig;

/**
 * Payload of primary_app_config_notification (and of its load-failed twin, with no config):
 * the config, the server time it came with and how long the request took (ms, -1 when it came
 * from the local copy).
 */
public class LoadedPrimaryAppConfigEvent {

    /**
     * Null in the load-failed notification, so check it before use.
     */
    private GPCPrimaryAppConfig primaryAppConfig;
    private EasternStandardTime time;
    /**
     * Milliseconds; -1 means the config came from the local copy, so check for it before treating
     * this as a duration.
     */
    private long requestTime;

    public GPCPrimaryAppConfig getPrimaryAppConfig() {
        return primaryAppConfig;
    }

    public void setPrimaryAppConfig(GPCPrimaryAppConfig primaryAppConfig) {
        this.primaryAppConfig = primaryAppConfig;
    }

    public EasternStandardTime getTime() {
        return time;
    }

    public void setTime(EasternStandardTime time) {
        this.time = time;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }
}
