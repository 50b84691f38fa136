package com.garbelix.sdk.bean;

/**
 * A locally saved app config given when loading from the network fails.
 */
public class GPCAppConfigBackup {

    /**
     * The saved config itself; backupsTimeStamp says how old it is.
     */
    public GPCAppConfig appConf;

    /**
     * When the backup was saved, in milliseconds.
     */
    public long backupsTimeStamp;
}
