/*
 * Turns a server response into event-collection limits and answers lookups for three scopes: SDK
 * events, game events and the current users. The constructor fills a built-in default set. create
 * then parses the response's ec/v1 object, picks the collection mode from the flags and the
 * streams array, and lets each EventLimitConfig read its own key. Each getter walks a fixed chain
 * from the most specific config to the least specific and returns the first value whose validity
 * check passes, ending at the defaults, so callers never receive an unset -1. A config built with
 * the plain constructor answers only defaults.
 */
package com.garbelix.sdk.eventcollection.internal.bean;

import com.garbelix.util.DataInterchangeFormatUtils;
import com.garbelix.util.LogUtils;
import com.garbelix.util.VersionUtil;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventCollectionConfig implements Serializable {


    private static final String TAG = "EventCollectionConfig";
    /**
     * Same number as EventLimitConfig.MAX_LEVEL; this is the fallback event level when no scope
     * sets "levels".
     */
    public static final int DEFAULT_LEVEL = 511;
    /**
     * Fallback for the third "edges" entry when no scope in a getter's chain supplies one.
     */
    public static final int DEFAULT_SEND_INTERNAL = 30;
    public static final int DEFAULT_CACHE_SIZE = 1;
    public static final int DEFAULT_RECORD_COUNT = 1;

    /**
     * Numbers 0 to 2 match the server codes handled by getMode, and toString reports getValue.
     */
    public enum Mode {
        Normal(0),
        OnlyRecord(1),
        Close(2),
        ;
        private int value;

        Mode(int value) {
            this.value = value;
        }

        /**
         * Any code other than 1 or 2, including negatives, maps to Normal.
         */
        public static Mode getMode(int mode) {
            switch (mode) {
                case 1:
                    return OnlyRecord;
                case 2:
                    return Close;
                default:
                    return Normal;
            }
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Public and mutable. generate overwrites it, and a config built only with the constructor
     * stays Normal.
     */
    public Mode mode = Mode.Normal;
    /**
     * Only this set is filled in the constructor. The other scopes start with every field INVALID
     * and change only through generate, so until then the getters skip them.
     */
    private EventLimitConfig defaultConfig = new EventLimitConfig("default");
    private EventLimitConfig common = new EventLimitConfig("common");
    private EventLimitConfig sdk = new EventLimitConfig("sdk");
    private EventLimitConfig currentSDKVersion = new EventLimitConfig("current SDK Version");
    private EventLimitConfig game = new EventLimitConfig("game");
    private EventLimitConfig currentGameVersion = new EventLimitConfig("current Game Version");
    /**
     * Read from the "user" key. It also carries the user ids listed under "vips".
     */
    private EventLimitWithIGXIDConfig currentIGXID = new EventLimitWithIGXIDConfig("current Users");

    /**
     * Filters stay null here, so a filter getter returns null when no scope in its chain has
     * usable "discarded" values. The cap of 50 is the fallback used by
     * getPerformanceSnapshotTimesCap.
     */
    public EventCollectionConfig() {
        defaultConfig.eventNameFilters = null;
        defaultConfig.maxRecordCount = DEFAULT_RECORD_COUNT;
        defaultConfig.maxCacheSize = DEFAULT_CACHE_SIZE;
        defaultConfig.sendInternal = DEFAULT_SEND_INTERNAL;
        defaultConfig.eventLevel = DEFAULT_LEVEL;
        defaultConfig.isSDKDetail = EventLimitConfig.OFF;
        defaultConfig.isPerformanceSnapshot = EventLimitConfig.ON;
        defaultConfig.performanceSnapshotTimesCap = 50;
        defaultConfig.isUserPreferences = EventLimitConfig.ON;
    }

    /**
     * A JSONException from parsing the ec/v1 text reaches the caller. A failure inside one scope
     * is only logged and leaves that scope's later fields unset.
     */
    public static EventCollectionConfig create(String content, String gameVersionName) throws JSONException {
        EventCollectionConfig config = new EventCollectionConfig();
        config.generate(content, gameVersionName);
        return config;
    }

    private void generate(String content, String gameVersionName) throws JSONException {
        // Takes the value under "ec", then the value under "v1" within it, and parses that as the
        // config object.
        String json = DataInterchangeFormatUtils.getValueByKeyFromJson(DataInterchangeFormatUtils.getValueByKeyFromJson(content, "ec"), "v1");
        JSONObject ec = new JSONObject(json);
        // Mode reads the flags from the whole response but the streams from the parsed ec object.
        mode = getMode(content, ec);
        common.generate(ec, "global");
        sdk.generate(ec, "sdk");
        // Version keys are built by concatenation: SDK version 3.1 gives "sdk-3.1", and game
        // version name 2.0 gives "game-2.0". A null name yields "game-null".
        currentSDKVersion.generate(ec, "sdk-" + VersionUtil.getSDKVersion());
        game.generate(ec, "game");
        currentGameVersion.generate(ec, "game-" + gameVersionName);
        // The user limits come from "user", while its ids come from "vips" on this same ec object.
        currentIGXID.generate(ec, "user");
    }

    /**
     * Reads the "sdk" value of the "flags" object in the response; 0 if it is missing.
     */
    private static int getFlags(String content) {
        int flag = 0;
        try {
            JSONObject obj = new JSONObject(content);
            JSONObject flags = obj.getJSONObject("flags");
            flag = flags.getInt("sdk");
        } catch (Exception e) {
            // Any parse or lookup failure is logged and leaves the flag at 0, which gives Normal
            // rather than OnlyRecord.
            LogUtils.e(TAG, "", e);
        }
        return flag;
    }

    /**
     * Streams are checked first: a missing or empty streams array gives Close whatever the flags
     * say. Otherwise only bit 0 of the sdk flag counts, so 3 gives OnlyRecord and 2 gives Normal.
     */
    private static Mode getMode(String content, JSONObject ec) {
        int flags = getFlags(content);

        JSONArray streams = null;
        try {
            // getJSONArray throws when the key is absent or is not an array. The catch leaves
            // streams null, so the next check returns Close.
            streams = ec.getJSONArray("streams");
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        if (streams == null || streams.length() == 0) {
            return Mode.Close;
        }

        if ((flags & 1) == 1) {
            return Mode.OnlyRecord;
        } else {
            return Mode.Normal;
        }
    }

    /**
     * User-scope getters consult only the user config and then the defaults, and skip the global,
     * sdk and game scopes.
     */
    public String[] getCurrentUserIdEventNameFilters() {
        String[] result = null;
        // Returns null when the user scope has no usable filters, because the default filters are
        // null.
        if (currentIGXID.isEventNameFiltersValid()) {
            result = currentIGXID.eventNameFilters;
        } else {
            result = defaultConfig.eventNameFilters;
        }
        return result;
    }


    public int getCurrentIGXIDMaxCacheSize() {
        int res = 0;
        if (currentIGXID.isMaxCacheSizeValid()) {
            res = currentIGXID.maxCacheSize;
        } else {
            res = defaultConfig.maxCacheSize;
        }
        return res;
    }

    public int getCurrentIGXIDMaxRecordCount() {
        int res = 0;
        if (currentIGXID.isMaxRecordCountValid()) {
            res = currentIGXID.maxRecordCount;
        } else {
            res = defaultConfig.maxRecordCount;
        }
        return res;
    }

    public int getCurrentIGXIDSendInternal() {
        int res = 0;
        if (currentIGXID.isSendInternalValid()) {
            res = currentIGXID.sendInternal;
        } else {
            res = defaultConfig.sendInternal;
        }
        return res;
    }

    public int getCurrentIGXIDEventLevel() {
        int res = 0;
        if (currentIGXID.isEventLevelValid()) {
            res = currentIGXID.eventLevel;
        } else {
            res = defaultConfig.eventLevel;
        }
        return res;
    }

    /**
     * Result is EventLimitConfig.ON or OFF, and the default is OFF.
     */
    public int getCurrentIGXIDSDKDetaiEnable() {
        int res = 0;
        if (currentIGXID.isSDKDetailValid()) {
            res = currentIGXID.isSDKDetail;
        } else {
            res = defaultConfig.isSDKDetail;
        }
        return res;
    }

    /**
     * Default is ON, so snapshots stay enabled unless the user scope sends "on": false.
     */
    public int getPerformanceSnapshotEnable() {
        int res = 0;
        if (currentIGXID.isPerformanceSnapshotValid()) {
            res = currentIGXID.isPerformanceSnapshot;
        } else {
            res = defaultConfig.isPerformanceSnapshot;
        }
        return res;
    }

    /**
     * Returns the snapshot times cap (default 50). A server value is kept
     * only when it is positive.
     */
    public int getPerformanceSnapshotTimesCap() {
        int res = 0;
        if (currentIGXID.isPerformanceSnapshotTimesCapValid()) {
            res = currentIGXID.performanceSnapshotTimesCap;
        } else {
            res = defaultConfig.performanceSnapshotTimesCap;
        }
        return res;
    }

    /**
     * Default is ON. Only the user scope's game-user_preferences entry can change it.
     */
    public int getUserPreferencesEnable() {
        int res = 0;
        if (currentIGXID.isUserPreferencesValid()) {
            res = currentIGXID.isUserPreferences;
        } else {
            res = defaultConfig.isUserPreferences;
        }
        return res;
    }

    /**
     * The version-specific config wins over global, and the plain sdk scope is not part of this
     * chain. For example, with no sdk-<version> filters and a global "discarded" of ["a"], the
     * result is ["a"].
     */
    public String[] getSDKEventNameFilters() {
        String[] result;
        if (currentSDKVersion.isEventNameFiltersValid()) {
            result = currentSDKVersion.eventNameFilters;
        } else if (common.isEventNameFiltersValid()) {
            result = common.eventNameFilters;
        } else {
            result = defaultConfig.eventNameFilters;
        }

        return result;
    }

    /**
     * Chain is sdk-<version>, then sdk, then global, then defaults. If only the sdk scope sends
     * edges [100, 2048, 60], this returns 2048 even when global sets another size.
     */
    public int getSDKMaxCacheSize() {
        int result;
        if (currentSDKVersion.isMaxCacheSizeValid()) {
            result = currentSDKVersion.maxCacheSize;
        } else if (sdk.isMaxCacheSizeValid()) {
            result = sdk.maxCacheSize;
        } else if (common.isMaxCacheSizeValid()) {
            result = common.maxCacheSize;
        } else {
            result = defaultConfig.maxCacheSize;
        }

        return result;
    }

    public int getSDKMaxRecordCount() {
        int result;
        if (currentSDKVersion.isMaxRecordCountValid()) {
            result = currentSDKVersion.maxRecordCount;
        } else if (sdk.isMaxRecordCountValid()) {
            result = sdk.maxRecordCount;
        } else if (common.isMaxRecordCountValid()) {
            result = common.maxRecordCount;
        } else {
            result = defaultConfig.maxRecordCount;
        }

        return result;
    }

    public int getSDKSendInternal() {
        int result;
        if (currentSDKVersion.isSendInternalValid()) {
            result = currentSDKVersion.sendInternal;
        } else if (sdk.isSendInternalValid()) {
            result = sdk.sendInternal;
        } else if (common.isSendInternalValid()) {
            result = common.sendInternal;
        } else {
            result = defaultConfig.sendInternal;
        }

        return result;
    }

    public int getSDKEventLevel() {
        int result;
        if (currentSDKVersion.isEventLevelValid()) {
            result = currentSDKVersion.eventLevel;
        } else if (sdk.isEventLevelValid()) {
            result = sdk.eventLevel;
        } else if (common.isEventLevelValid()) {
            result = common.eventLevel;
        } else {
            result = defaultConfig.eventLevel;
        }

        return result;
    }

    /**
     * The SDK detail flag follows the same four-step chain, and the default is OFF.
     */
    public int getSDKDetaiEnable() {
        int result;
        if (currentSDKVersion.isSDKDetailValid()) {
            result = currentSDKVersion.isSDKDetail;
        } else if (sdk.isSDKDetailValid()) {
            result = sdk.isSDKDetail;
        } else if (common.isSDKDetailValid()) {
            result = common.isSDKDetail;
        } else {
            result = defaultConfig.isSDKDetail;
        }

        return result;
    }

    /**
     * Mirrors the SDK filter chain with game-<version> in place of sdk-<version>, and the game
     * scope itself is not part of the chain.
     */
    public String[] getGameEventNameFilters() {
        String[] result;
        if (currentGameVersion.isEventNameFiltersValid()) {
            result = currentGameVersion.eventNameFilters;
        } else if (common.isEventNameFiltersValid()) {
            result = common.eventNameFilters;
        } else {
            result = defaultConfig.eventNameFilters;
        }

        return result;
    }

    /**
     * Chain is game-<version>, then game, then global, then the default of 1.
     */
    public int getGameMaxCacheSize() {
        int result;
        if (currentGameVersion.isMaxCacheSizeValid()) {
            result = currentGameVersion.maxCacheSize;
        } else if (game.isMaxCacheSizeValid()) {
            result = game.maxCacheSize;
        } else if (common.isMaxCacheSizeValid()) {
            result = common.maxCacheSize;
        } else {
            result = defaultConfig.maxCacheSize;
        }

        return result;
    }

    public int getGameMaxRecordCount() {
        int result;
        if (currentGameVersion.isMaxRecordCountValid()) {
            result = currentGameVersion.maxRecordCount;
        } else if (game.isMaxRecordCountValid()) {
            result = game.maxRecordCount;
        } else if (common.isMaxRecordCountValid()) {
            result = common.maxRecordCount;
        } else {
            result = defaultConfig.maxRecordCount;
        }

        return result;
    }

    public int getGameSendInternal() {
        int result;
        if (currentGameVersion.isSendInternalValid()) {
            result = currentGameVersion.sendInternal;
        } else if (game.isSendInternalValid()) {
            result = game.sendInternal;
        } else if (common.isSendInternalValid()) {
            result = common.sendInternal;
        } else {
            result = defaultConfig.sendInternal;
        }

        return result;
    }

    public int getGameEventLevel() {
        int result;
        if (currentGameVersion.isEventLevelValid()) {
            result = currentGameVersion.eventLevel;
        } else if (game.isEventLevelValid()) {
            result = game.eventLevel;
        } else if (common.isEventLevelValid()) {
            result = common.eventLevel;
        } else {
            result = defaultConfig.eventLevel;
        }
        return result;

    }

    /**
     * Null when "vips" is absent or unreadable, or when create was never called.
     */
    public String[] getCurrentIGXIDs() {
        return currentIGXID.userIds;
    }

    @Override
    public String toString() {
        // Debug text. The default set is left out, so only the mode number and the six parsed
        // scopes appear.
        return "mode:" + mode.getValue() + "\n" + common.toString() + "\n" + sdk.toString() + "\n" + currentSDKVersion.toString() + "\n" + game.toString() + "\n" + currentGameVersion.toString() + "\n" + currentIGXID.toString() + "\n";
    }
}
