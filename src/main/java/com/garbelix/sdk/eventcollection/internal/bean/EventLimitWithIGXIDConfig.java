/*
 * Adds a user-id list to a scope config. generate parses the limits as the parent does, then reads
 * "vips" from the object that contains the field, not from the field's own sub-object. The ids are
 * replaced on every call and become null if "vips" cannot be read. toString appends them after the
 * parent's fields.
 */
package com.garbelix.sdk.eventcollection.internal.bean;

import com.garbelix.util.JsonParserUtils;
import com.garbelix.util.LogUtils;

import java.util.Arrays;

import org.json.JSONObject;

public class EventLimitWithIGXIDConfig extends EventLimitConfig {
    private static final String TAG = "EventLimitWithIGXIDConfig";

    public String[] userIds;

    public EventLimitWithIGXIDConfig(String name) {
        super(name);
    }

    private static String[] getIGXIDs(JSONObject jo) {
        String[] igxIds = null;
        try {
            igxIds = JsonParserUtils.getStringArrayFromJson(jo, "vips");
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return igxIds;
    }

    @Override
    public void generate(JSONObject object, String field) {
        super.generate(object, field);
        userIds = getIGXIDs(object);
    }

    @Override
    public String toString() {
        return name + "{" +
                " eventNameFilters=" + Arrays.toString(eventNameFilters) +
                ", maxRecordCount=" + maxRecordCount +
                ", maxCacheSize=" + maxCacheSize +
                ", sendInternal=" + sendInternal +
                ", eventLevel=" + eventLevel +
                ", IGXIDs=" + Arrays.toString(userIds) +
                '}';
    }
}
