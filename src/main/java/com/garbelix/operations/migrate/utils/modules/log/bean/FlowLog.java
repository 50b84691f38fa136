package com.garbelix.operations.migrate.utils.modules.log.bean;

import androidx.annotation.NonNull;

import com.garbelix.operations.utils.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Flow-log switch and VIP list read from the "flow_log" object; missing keys keep their defaults.
 */
public class FlowLog {

    public static final String TAG = "FlowLog";

    /**
     * 0 means open; only Profiling.CLOSE (1) turns flow logging off, and any other value counts as
     * open.
     */
    private int off = 0;
    private List<String> vips;

    /**
     * Never returns null; on a JSON error the fields already set are kept and the rest stay at
     * their defaults.
     */
    @NonNull
    public static FlowLog parseFromJson(JSONObject jsonObject) {
        FlowLog flowLog = new FlowLog();

        try {
            if (!jsonObject.isNull("flow_log")) {
                JSONObject jsonFlowLog = jsonObject.getJSONObject("flow_log");

                if (!jsonFlowLog.isNull("off")) {
                    flowLog.setOff(jsonFlowLog.getInt("off"));
                }

                if (!jsonFlowLog.isNull("vips")) {
                    List<String> vips = stringList(jsonFlowLog.optJSONArray("vips"));
                    flowLog.setVips(vips);
                }
            }
        } catch (JSONException e) {
            LogUtils.e(TAG,"",e);
        }

        return flowLog;
    }

    public int getOff() {
        return off;
    }

    public void setOff(int off) {
        this.off = off;
    }

    public List<String> getVips() {
        return vips;
    }

    public void setVips(List<String> vips) {
        this.vips = vips;
    }

    public boolean isOpen() {
        return off != Profiling.CLOSE;
    }

    private static List<String> stringList(org.json.JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> list = new java.util.ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
