/*
 * Holds one scope's event limits parsed from JSON, with -1 (INVALID) marking each number or flag
 * the server did not send. generate fills the fields from the named sub-object. The is...Valid
 * methods let EventCollectionConfig fall back to a broader scope one field at a time. A field the
 * server omits keeps its previous value, so on a fresh instance it stays INVALID.
 */
package com.garbelix.sdk.eventcollection.internal.bean;

import com.garbelix.util.JsonParserUtils;
import com.garbelix.util.LogUtils;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONObject;

public class EventLimitConfig implements Serializable {
    private static final String TAG = "EventLimitConfig";
    public static final int MAX_LEVEL = 511;
    public static final int OFF = 0;
    public static final int ON = 1;
    /**
     * Unset marker. A server value of exactly -1 cannot be told apart from an absent one, so it
     * also triggers fallback.
     */
    public static final int INVALID = -1;

    /**
     * Label used only in toString.
     */
    public String name;
    public String[] eventNameFilters = null;
    public int maxRecordCount = INVALID;
    public int maxCacheSize = INVALID;
    public int sendInternal = INVALID;
    public int eventLevel = INVALID;
    public int isSDKDetail = INVALID;
    public int isPerformanceSnapshot = INVALID;
    public int performanceSnapshotTimesCap = INVALID;
    public int isUserPreferences = INVALID;


    public EventLimitConfig(String name) {
        this.name = name;
    }

    /**
     * A missing or null field leaves every value untouched. Any exception, such as a wrong JSON
     * type, is logged and stops parsing, and values set before it remain.
     */
    public void generate(JSONObject object, String field) {
        try {
            if (!object.isNull(field)) {
                JSONObject commonObject = object.getJSONObject(field);
                if (!commonObject.isNull("discarded")) {
                    eventNameFilters = JsonParserUtils.getStringArrayFromJson(commonObject, "discarded");
                }
                if (!commonObject.isNull("edges")) {
                    // "edges" is positional, in the order records, cache size, send interval. For
                    // example, [100, 2048, 60] sets maxRecordCount 100, maxCacheSize 2048 and
                    // sendInternal 60.
                    int[] edges = JsonParserUtils.getIntArrayFromJson(commonObject, "edges");
                    // A null or empty array leaves all three limits unchanged.
                    if (edges != null && edges.length > 0) {
                        maxRecordCount = edges[0];
                        maxCacheSize = edges[1];
                        sendInternal = edges[2];
                    }
                }
                if (!commonObject.isNull("levels")) {
                    eventLevel = JsonParserUtils.getIntFromJSON(commonObject, "levels");
                }
                if (!commonObject.isNull("events")) {
                    JSONObject eObject = commonObject.getJSONObject("events");
                    // Each "events" entry is a switch whose "on" boolean maps to ON or OFF. An
                    // entry without "on" leaves its flag unchanged.
                    if (!eObject.isNull("sdk-device-detailed")) {
                        JSONObject ePObject = eObject.getJSONObject("sdk-device-detailed");
                        if (!ePObject.isNull("on")) {
                            if (JsonParserUtils.getBooleanFromJSON(ePObject, "on")) {
                                isSDKDetail = ON;
                            } else {
                                isSDKDetail = OFF;
                            }
                        }
                    }
                    if (!eObject.isNull("game-performance_snapshot")) {
                        JSONObject ePObject = eObject.getJSONObject("game-performance_snapshot");
                        if (!ePObject.isNull("on")) {
                            if (JsonParserUtils.getBooleanFromJSON(ePObject, "on")) {
                                isPerformanceSnapshot = ON;
                            } else {
                                isPerformanceSnapshot = OFF;
                            }
                        }
                        if (!ePObject.isNull("timesCap")) {
                            int timesCap = JsonParserUtils.getIntFromJSON(ePObject, "timesCap");
                            // A cap of zero or below is ignored and the field keeps its value, so
                            // on a fresh instance the lookup falls back past this scope.
                            if (timesCap > 0) {
                                performanceSnapshotTimesCap = timesCap;
                            }
                        }
                    }
                    if (!eObject.isNull("game-user_preferences")) {
                        JSONObject ePObject = eObject.getJSONObject("game-user_preferences");
                        if (!ePObject.isNull("on")) {
                            if (JsonParserUtils.getBooleanFromJSON(ePObject, "on")) {
                                isUserPreferences = ON;
                            } else {
                                isUserPreferences = OFF;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    @Override
    public String toString() {
        // Prints only the filters and the four numeric limits, not the switch flags or the
        // snapshot cap.
        return name + "{" +
                "eventNameFilters=" + Arrays.toString(eventNameFilters) +
                ", maxRecordCount=" + maxRecordCount +
                ", maxCacheSize=" + maxCacheSize +
                ", sendInternal=" + sendInternal +
                ", eventLevel=" + eventLevel +
                '}';
    }

    public boolean isEventLevelValid() {
        return eventLevel != INVALID;
    }

    public boolean isEventNameFiltersValid() {
        // Filter validity is decided by the shared collection helper, not by the INVALID
        // comparison the other fields use.
        return com.garbelix.util.collection.Arrays.isValid(eventNameFilters);
    }

    public boolean isMaxCacheSizeValid() {
        return maxCacheSize != INVALID;
    }

    public boolean isMaxRecordCountValid() {
        return maxRecordCount != INVALID;
    }

    public boolean isSendInternalValid() {
        return sendInternal != INVALID;
    }

    public boolean isSDKDetailValid() {
        return isSDKDetail != INVALID;
    }

    public boolean isPerformanceSnapshotValid() {
        return isPerformanceSnapshot != INVALID;
    }

    public boolean isPerformanceSnapshotTimesCapValid() {
        return performanceSnapshotTimesCap != INVALID;
    }

    public boolean isUserPreferencesValid() {
        return isUserPreferences != INVALID;
    }

}
