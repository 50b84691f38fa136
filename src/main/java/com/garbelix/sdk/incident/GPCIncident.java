/*
 * Plain data holder for one incident report: identity, device, version, summary, an attached file
 * and four extra string maps, filled through setters and read through getters, with each map
 * turned into JSON text on every read.
 */
package com.garbelix.sdk.incident;

import com.garbelix.util.CollectionUtils;

import java.io.File;
import java.util.HashMap;

/**
 * gid, device id and device mode must be non-empty before GPCIncidentCollector.saveIncident
 * accepts it; the other fields are not checked there.
 */
public class GPCIncident {
    private String gid;
    private String userId;
    private String deviceId;
    private String deviceMode;
    /**
     * An int, so it reads 0 when never set, whereas the String and File fields read null.
     */
    private int devicePlatform;
    private String gameVersion;
    private String vcsVersion;
    private String summary;
    private File postFile;

    /**
     * The setters store the caller's map reference, so later changes to that map show up in the
     * next getter call.
     */
    private HashMap<String, String> extraFields1;
    private HashMap<String, String> extraFields2;
    private HashMap<String, String> extraFields3;
    private HashMap<String, String> extraFields4;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceMode() {
        return deviceMode;
    }

    public int getDevicePlatform() {
        return devicePlatform;
    }

    /**
     * Serializes the map anew on each call through CollectionUtils.mapToJsonString, so callers
     * receive text rather than the live map.
     */
    public String getExtraFields1() {
        return CollectionUtils.mapToJsonString(extraFields1);
    }

    public String getExtraFields2() {
        return CollectionUtils.mapToJsonString(extraFields2);
    }

    public String getExtraFields3() {
        return CollectionUtils.mapToJsonString(extraFields3);
    }

    public String getExtraFields4() {
        return CollectionUtils.mapToJsonString(extraFields4);
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public String getGid() {
        return gid;
    }

    /**
     * Holds a File reference only; nothing in this class reads or checks the file.
     */
    public File getPostFile() {
        return postFile;
    }

    public String getSummary() {
        return summary;
    }

    public String getUserId() {
        return userId;
    }

    public String getVcsVersion() {
        return vcsVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceMode(String deviceMode) {
        this.deviceMode = deviceMode;
    }

    public void setDevicePlatform(int devicePlatform) {
        this.devicePlatform = devicePlatform;
    }

    public void setExtraFields1(HashMap<String, String> extraFields1) {
        this.extraFields1 = extraFields1;
    }

    public void setExtraFields2(HashMap<String, String> extraFields2) {
        this.extraFields2 = extraFields2;
    }

    public void setExtraFields3(HashMap<String, String> extraFields3) {
        this.extraFields3 = extraFields3;
    }

    public void setExtraFields4(HashMap<String, String> extraFields4) {
        this.extraFields4 = extraFields4;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setPostFile(File postFile) {
        this.postFile = postFile;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVcsVersion(String vcsVersion) {
        this.vcsVersion = vcsVersion;
    }
}
