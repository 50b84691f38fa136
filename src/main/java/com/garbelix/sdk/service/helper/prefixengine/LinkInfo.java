/*
 * Pairs a server prefix with a timeout, where -1 (UNDEFINED_TIMEOUT) means none was given. It
 * converts to and from a JSON object with "prefix" and "timeout" keys, so the list models can save
 * a chosen link in SharedPreferences and read it back.
 */
package com.garbelix.sdk.service.helper.prefixengine;

import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkInfo {
    private static final String TAG = "LinkInfo";

    public static final long UNDEFINED_TIMEOUT = -1;
    private String prefix;
    private long timeout;

    public LinkInfo(String prefix) {
        this.prefix = prefix;
        this.timeout = UNDEFINED_TIMEOUT;
    }

    public LinkInfo(String prefix, long timeout) {
        this.prefix = prefix;
        this.timeout = timeout;
    }

    /**
     * 从持久化的JSON数据解析出LinkInfo，解析失败返回null
     */
    public static LinkInfo createFromData(String persistentData){
        // Any JSONException, including one for an empty string or a missing key, makes this return
        // null; the list models treat null as no saved pick.
        LinkInfo linkInfo = new LinkInfo("");
        try{
            JSONObject jOb = new JSONObject(persistentData);
            linkInfo.prefix = jOb.getString("prefix");
            linkInfo.timeout = jOb.getLong("timeout");
        }catch (JSONException e){
            LogUtils.e(TAG, "", e);
            return null;
        }

        return linkInfo;
    }

    public String getPrefix() {
        return prefix;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        return "LinkInfo{" +
                "prefix='" + prefix + '\'' +
                ", timeout=" + timeout +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LinkInfo linkInfo = (LinkInfo) o;

        // Both fields must match, so the same prefix with a different timeout is unequal; this
        // decides whether a saved pick is found in the list.
        return timeout == linkInfo.timeout
                && prefix.equals(linkInfo.prefix);
    }

    /**
     * 转为用于持久化的JSON字符串
     */
    public String toPersistenceData(){
        // The output is the format createFromData reads back.
        JSONObject jOb = new JSONObject();
        try {
            jOb.put("prefix", prefix);
            jOb.put("timeout", timeout);
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
        }

        return jOb.toString();
    }

}
