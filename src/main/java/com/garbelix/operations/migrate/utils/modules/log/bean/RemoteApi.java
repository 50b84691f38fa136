/*
 * Holds remote API logging settings: an off flag and a bit mask choosing which HTTP status classes
 * count as reportable. isValidResponseCode maps a code to its class bit, and parseFromJson builds
 * an instance from a config object's nested remote_api section.
 */
package com.garbelix.operations.migrate.utils.modules.log.bean;

import androidx.annotation.NonNull;

import com.garbelix.operations.migrate.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteApi {
    public static final String TAG = "RemoteApi";
    private int off = 0;
    /**
     * The default 0x18 sets the CODE_400 and CODE_500 bits, so by default only 4xx and 5xx codes
     * pass.
     */
    private int filter = 0x18;
    private final static int CODE_100 = 0x01;
    private final static int CODE_200 = 0x02;
    private final static int CODE_300 = 0x04;
    private final static int CODE_400 = 0x08;
    private final static int CODE_500 = 0x10;

    public int getFilter() {
        return filter;
    }

    public int getOff() {
        return off;
    }

    public boolean isOpen() {
        return off != 1;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public void setOff(int off) {
        this.off = off;
    }

    /**
     * For example, with the default mask 404 gives true and 302 gives false. 200 is always false
     * whatever the mask, and codes outside 100 to 599 always return true.
     */
    public boolean isValidResponseCode(int code) {
        if (100 <= code && code < 200) {
            return (filter & CODE_100) != 0;
        } else if (200 <= code && code < 300) {
            if (code == 200) {
                // 200 直接返回 false
                return false;
            } else {
                return (filter & CODE_200) != 0;
            }
        } else if (300 <= code && code < 400) {
            return (filter & CODE_300) != 0;
        } else if (400 <= code && code < 500) {
            return (filter & CODE_400) != 0;
        } else if (500 <= code && code < 600) {
            return (filter & CODE_500) != 0;
        }
        return true;
    }

    @NonNull
    public static RemoteApi parseFromJson(JSONObject remote_api) {
        RemoteApi api = new RemoteApi();
        try {
            // Missing or null fields keep their defaults. A JSONException is logged and the partly
            // filled instance is still returned, so the result is not null.
            if (!remote_api.isNull("remote_api")) {
                JSONObject remoteApi = remote_api.getJSONObject("remote_api");
                if (!remoteApi.isNull("off")) {
                    api.setOff(remoteApi.getInt("off"));
                }
                if (!remoteApi.isNull("filter")) {
                    api.setFilter(remoteApi.getInt("filter"));
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
        return api;
    }
}
