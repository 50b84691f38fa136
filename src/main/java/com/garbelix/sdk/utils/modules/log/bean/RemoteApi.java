/*
 * Holds the remote_api section of the profiling config: an off flag and a bitmask filter that
 * selects which HTTP status classes isValidResponseCode accepts.
 */
package com.garbelix.sdk.utils.modules.log.bean;

import androidx.annotation.NonNull;

import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class RemoteApi {

    public static final String TAG = "RemoteApi";

    /**
     * One bit per status class; filter is their sum, for example 24 = 8 + 16 selects the 4xx and
     * 5xx classes.
     */
    private static final int CODE_100 = 1; // 100 ~ 199
    private static final int CODE_200 = 2; // 200 ~ 299
    private static final int CODE_300 = 4; // 300 ~ 399
    private static final int CODE_400 = 8; // 400 ~ 499
    private static final int CODE_500 = 16; // 500 ~ 599

    private int off = 0;
    /**
     * The default 24 selects only the 400 and 500 classes.
     */
    private int filter = 24;


    @NonNull
    public static RemoteApi parseFromJson(JSONObject jsonObject) {
        RemoteApi remoteApi = new RemoteApi();

        try {
            if (!jsonObject.isNull("remote_api")) {
                JSONObject jsonRemoteApi = jsonObject.getJSONObject("remote_api");

                // Missing or null keys keep the defaults. A value of the wrong type throws, is
                // logged, and stops parsing, so a bad off leaves filter at 24.
                if (!jsonRemoteApi.isNull("off")) {
                    remoteApi.setOff(jsonRemoteApi.getInt("off"));
                }

                if (!jsonRemoteApi.isNull("filter")) {
                    remoteApi.setFilter(jsonRemoteApi.getInt("filter"));
                }
            }
        } catch (JSONException e) {
            LogUtils.e(TAG,"",e);
        }

        return remoteApi;
    }

    /**
     * Finds the hundred-range of code and tests that class's bit in filter. 200 itself always
     * gives false, while other 2xx codes depend on bit 2. Codes outside 100 to 599, such as 0 or
     * 700, always give true. With the default 24, 404 and 503 give true, while 301 and 201 give
     * false.
     */
    public boolean isValidResponseCode(int code) {
        if (100 <= code && code < 200) {
            return ((filter & CODE_100) != 0);
        } else if (200 <= code && code < 300) {
            if (code == 200) {
                return false;
            }
            return (filter & CODE_200) != 0;
        } else if (300 <= code && code < 400) {
            return (filter & CODE_300) != 0;
        } else if (400 <= code && code < 500) {
            return (filter & CODE_400) != 0;
        } else if (500 <= code && code < 600) {
            return (filter & CODE_500) != 0;
        }

        return true;
    }

    public int getFilter() {
        return filter;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public int getOff() {
        return off;
    }

    public void setOff(int off) {
        this.off = off;
    }

    /**
     * Same rule as FlowLog.isOpen: only off 1 (CLOSE) counts as closed.
     */
    public boolean isOpen() {
        return off != Profiling.CLOSE;
    }
}
