package com.garbelix.operations.migrate.utils.modules.log.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.garbelix.operations.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Groups the flow-log and remote-API settings parsed from the "profiling" object in the app config
 * metadata.
 */
public class Profiling {

    /**
     * Values for the "off" fields: OPEN is 0 and CLOSE is 1.
     */
    public static final int OPEN = 0;
    public static final int CLOSE = 1;

    public static final String TAG = "Profiling";

    private FlowLog flowLog;

    private RemoteApi remoteApi;

    /**
     * Always returns an object with both parts set; empty text, bad JSON or a missing "profiling"
     * key all give the default FlowLog and RemoteApi.
     */
    @NonNull
    public static Profiling parseFromJson(String jsonString) {
        Profiling profiling = new Profiling();

        FlowLog flowLog = new FlowLog();
        RemoteApi remoteApi = new RemoteApi();

        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (!jsonObject.isNull("profiling")) {
                    JSONObject profile = jsonObject.getJSONObject("profiling");
                    flowLog = FlowLog.parseFromJson(profile);
                    remoteApi = RemoteApi.parseFromJson(profile);
                }
            } catch (JSONException e) {
                LogUtils.e(TAG,"",e);
            }
        } else {
            LogUtils.w(TAG,"meata data is null.");
        }

        profiling.setFlowLog(flowLog);
        profiling.setRemoteApi(remoteApi);

        return profiling;
    }

    public FlowLog getFlowLog() {
        return flowLog;
    }

    public void setFlowLog(FlowLog flowLog) {
        this.flowLog = flowLog;
    }

    public RemoteApi getRemoteApi() {
        return remoteApi;
    }

    public void setRemoteApi(RemoteApi remoteApi) {
        this.remoteApi = remoteApi;
    }
}
