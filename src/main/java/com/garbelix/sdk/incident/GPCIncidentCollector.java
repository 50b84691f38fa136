/*
 * Validates an incident, submits it through the IncidentService and reports every outcome to one
 * IncidentListener callback. saveIncident checks gid, device id and device mode in that order and
 * stops at the first empty one; otherwise the service's response is parsed and its error.code
 * decides success. Failures carry a numeric string code: 101 to 103 for missing fields, 107 for a
 * failed request, 108 for a nonzero server code and 109 for an unparsable response.
 */
package com.garbelix.sdk.incident;

import android.content.Context;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.incident.service.IncidentService;
import com.garbelix.sdk.incident.service.OnCollectListener;
import com.garbelix.sdk.utils.factory.MiscFactory;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCIncidentCollector {
    public static String TAG = "GPCIncidentCollector";
    private Context context;

    private IncidentService incidentService;

    /**
     * Context and service are resolved once here from ModulesManager and MiscFactory, so later
     * changes there do not reach an existing collector.
     */
    public GPCIncidentCollector(){
        context = ModulesManager.getContext();
        incidentService = MiscFactory.getIncidentService(context);
    }

    public interface IncidentListener{
        void onFinished(GPCException ex, boolean isSuccess, String errorNo, String errorMsg);
    }

    public void saveIncident(GPCIncident incident, final IncidentListener listener){
        // Outer exception for the validation failures; each one wraps an inner exception whose
        // code matches the errorNo passed to the listener.
        GPCException incidentException = GPCException.exception("220102", "10");

        if (incident.getGid() == null || incident.getGid().equals("")){
            listener.onFinished(incidentException.underlyingException(GPCException.exception("101")), false, "101", "gid is not null");
            return;
        }

        if (incident.getDeviceId() == null || incident.getDeviceId().equals("")){
            listener.onFinished(incidentException.underlyingException(GPCException.exception("102")), false, "102", "device_id is not null");
            return;
        }

        if (incident.getDeviceMode() == null || incident.getDeviceMode().equals("")){
            listener.onFinished(incidentException.underlyingException(GPCException.exception("103")), false, "103", "device_mode is not null");
            return;
        }

        incidentService.collect(incident, new OnCollectListener() {
            @Override
            public void onFinished(GPCException ex, String responseString) {
                if (ex.isOccurred()) {
                    LogUtils.w(TAG, "saveIncident request failed: " + responseString);
                    listener.onFinished(ex, false, "107", responseString);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // A response such as {"error":{"code":0}} counts as success; a missing
                        // error object or code throws JSONException and lands in the 109 branch,
                        // like malformed text.
                        if (jsonObject.getJSONObject("error").getInt("code") == 0) {
                            listener.onFinished(GPCException.noneException(), true, "0", responseString);
                        } else {
                            LogUtils.e(TAG, "errorNo:" + jsonObject.getJSONObject("error").getInt("code"));
                            listener.onFinished(GPCExceptionUtils.instantiatedException("220101", "10", 108), false, "108", responseString);
                        }
                    } catch (JSONException e) {
                        LogUtils.e(TAG, "", e);
                        listener.onFinished(GPCExceptionUtils.instantiatedException("220104", "20", 109), false, "109", "");
                    }
                }
            }
        });
    }
}
