/*
 * Holds the fields of one app config, fetched or local, and turns them into bean objects.
 * createAppConfig copies a subset of the fields into a GPCAppConfig. createPrimaryAppConfig
 * instead hands this whole object, with the Context, to PrimaryAppConfigGenerator. configType
 * decides whether the data counts as a primary config. getTime fills a missing time lazily from
 * the clock, so a caller that never calls setTime still gets a value, fixed at the first read.
 */
package com.garbelix.sdk.service.appconf;

import android.content.Context;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.bean.GPCAppConfig;
import com.garbelix.operations.migrate.bean.EasternStandardTime;
import com.garbelix.sdk.bean.GPCPrimaryAppConfig;
import com.garbelix.sdk.utils.common.config.PrimaryAppConfigGenerator;

/**
 * 只负责组装数据,不包含逻辑
 */
public class GPCAppConfData {

    // 主配置
    public static final int TYPE_PRIMARY = 1;
    // 普通配置
    public static final int TYPE_NORMAL = 2;
    private static String TAG = "GPCAppConfData";

    private int id;
    private String updateAt;
    private String rawString;
    /**
     * transient keeps clientIP and node out of Java serialization, though createAppConfig still
     * copies both.
     */
    private transient String clientIP; // 客户端IP
    private boolean isLocalConfig = false;// 使用的是本地数据
    private EasternStandardTime time ;
    private long localTimestamp;
    private String protocolNumber; // 协议号
    private GPCSDKConstant.GPCAppSource source;
    /**
     * Only TYPE_PRIMARY (1) makes this a primary config. The unset default 0 matches neither
     * constant.
     */
    private int configType;
    private transient String node; // appconf 服务器节点
    /**
     * Kept only so it can be passed on to PrimaryAppConfigGenerator.
     */
    private Context context;


    public GPCAppConfData(Context context) {
        this.context = context;
    }

    /**
     * Copies id, clientIP, the local flag, node, protocol number, raw string, source and update
     * time. time, localTimestamp and configType are not carried over to the bean.
     */
    public GPCAppConfig createAppConfig(){
        GPCAppConfig appConfig = new GPCAppConfig();
        appConfig.setId(id);
        appConfig.setClientIP(clientIP);
        appConfig.setLocalConfig(isLocalConfig);
        appConfig.setNode(node);
        appConfig.setProtocolNumber(protocolNumber);
        appConfig.setRawString(rawString);
        appConfig.setSource(source);
        appConfig.setUpdateAt(updateAt);

        return appConfig;
    }

    /**
     * Builds a new generator on each call, so repeated calls produce separate objects from the
     * current field values.
     */
    public GPCPrimaryAppConfig createPrimaryAppConfig() {
        return new PrimaryAppConfigGenerator(context,this).createPrimaryAppConfig();
    }

    /**
     * Only the first read with no time set fills it in. Later reads return that same object, and
     * setTime(null) makes the next read fill it again.
     */
    public EasternStandardTime getTime() {
        // 未设置时用当前时间初始化
        if (time == null){
            EasternStandardTime time = new EasternStandardTime();
            // Integer division truncates to whole seconds, e.g. 12345678 ms becomes 12345 s.
            time.initWithTimestampOfSecond(System.currentTimeMillis()/1000);
            this.time = time;
        }
        return time;
    }

    public String getClientIP() {
        return clientIP;
    }

    public int getConfigType() {
        return configType;
    }

    public int getId() {
        return id;
    }

    public long getLocalTimestamp() {
        return localTimestamp;
    }

    public String getNode() {
        return node;
    }

    public String getProtocolNumber() {
        return protocolNumber;
    }

    public String getRawString() {
        return rawString;
    }

    public GPCSDKConstant.GPCAppSource getSource() {
        return source;
    }

    public String getUpdateAt() {
        return updateAt;
    }

    public boolean isLocalConfig() {
        return isLocalConfig;
    }


    public boolean isPrimaryAppConfig() {
        //除了1 之外的数字都不解析为主配置
        return configType == TYPE_PRIMARY;
    }


    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }


    public void setConfigType(int configType) {
        this.configType = configType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocalConfig(boolean localConfig) {
        isLocalConfig = localConfig;
    }

    public void setLocalTimestamp(long localTimestamp) {
        this.localTimestamp = localTimestamp;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public void setProtocolNumber(String protocolNumber) {
        this.protocolNumber = protocolNumber;
    }

    public void setRawString(String rawString) {
        this.rawString = rawString;
    }

    public void setSource(GPCSDKConstant.GPCAppSource source) {
        this.source = source;
    }

    public void setTime(EasternStandardTime time) {
        this.time = time;
    }

    public void setUpdateAt(String updateAt) {
        this.updateAt = updateAt;
    }

    /**
     * protocolNumber, source and node are left out. rawString is printed whole, so the output can
     * be as long as the config body.
     */
    @Override
    public String toString() {
        return "GPCAppConfData{" +
                "id=" + id +
                ", updateAt='" + updateAt + '\'' +
                ", rawString='" + rawString + '\'' +
                ", clientIP='" + clientIP + '\'' +
                ", isLocalConfig=" + isLocalConfig +
                ", time=" + time +
                ", localTimestamp=" + localTimestamp +
                ", configType=" + configType +
                '}';
    }
}
