/*
 * Plain holder for an external config entry: a type code, a payload in XData, a raw text copy, and
 * a flag for whether a built-in local config was used. Setters fill it with no validation.
 */
package com.garbelix.sdk.bean;

public class GPCExternalAppConfig {
    private int type;
    private String XData;
    /**
     * 是否使用了本地内置配置
     */
    private boolean isLocalConfig = false;
    private String raw;

    public String getRaw() {
        return raw;
    }

    public int getType() {
        return type;
    }

    public String getXData() {
        return XData;
    }

    public boolean isLocalConfig() {
        return isLocalConfig;
    }

    public void setLocalConfig(boolean localConfig) {
        isLocalConfig = localConfig;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setXData(String XData) {
        this.XData = XData;
    }
}
