package com.garbelix.sdk.utils.common.config.bean;

/**
 * A locally saved config of either kind, with the time it was saved (milliseconds).
 */
public class AppConfigBackup<T> {

    public T appConf;

    public long backupsTimeStamp;
}
