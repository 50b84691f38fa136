package com.garbelix.sdk.bean;

/**
 * A locally saved primary app config given when loading from the network fails.
 */
public class GPCPrimaryAppConfigBackup {

    /**
     * The saved config itself; backupsTimeStamp says how old it is.
     */
    public GPCPrimaryAppConfig appConf;

    /**
     * When the backup was saved, in milliseconds.
     */
    public long backupsTimeStamp;
}
