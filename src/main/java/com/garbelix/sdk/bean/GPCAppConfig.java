/*
 * Serializable holder for an app configuration: an id, an update time, a protocol number, a
 * source, a raw text copy, a client IP, a node, and whether a built-in local copy was used. It has
 * only getters and setters, so no parsing or checking happens here.
 */
package com.garbelix.sdk.bean;

import com.garbelix.sdk.GPCSDKConstant;

import java.io.Serializable;

public class GPCAppConfig implements Serializable {
    private static final String TAG = "GPCAppConfig";
    /**
     * The fixed serialVersionUID keeps data serialized earlier readable after compatible class
     * changes. Changing it makes such data fail to deserialize.
     */
    private static final long serialVersionUID = 4318838659250781722L;
    /**
     * 是否使用了本地内置配置
     */
    private boolean isLocalConfig = false;
    private String protocolNumber;    //原始通讯协议号
    /**
     * clientIP is transient, so Java serialization skips it and it comes back null after
     * deserialization.
     */
    private transient String clientIP;            //客户端请求SERVER的IP
    private GPCSDKConstant.GPCAppSource source;
    private int id;
    private String updateAt;
    /**
     * Transient like clientIP, so node is also null after deserialization.
     */
    private transient String node;
    private String rawString;

    public String getClientIP() {
        return clientIP;
    }

    public int getId() {
        return id;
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

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocalConfig(boolean localConfig) {
        isLocalConfig = localConfig;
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

    public void setUpdateAt(String updateAt) {
        this.updateAt = updateAt;
    }
}
