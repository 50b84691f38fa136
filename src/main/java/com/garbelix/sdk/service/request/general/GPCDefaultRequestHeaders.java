package com.garbelix.sdk.service.request.general;

import com.garbelix.sdk.GPCIdsManager;
import com.garbelix.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.sdk.utils.modules.ModulesManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The device headers of the legacy client's requests, read when each request is sent.
 */
public class GPCDefaultRequestHeaders implements HTTPRequestHeadersDelegate {

    @Override
    public Map<String, String> getHeaders() {
        // A new map per call, so changing it does not affect later requests.
        Map<String, String> headers = new HashMap<>();
        headers.put("x-gpc-udid", ModulesManager.dataCenterModule().getGuestDeviceId());
        headers.put("x-gpc-uiid", GPCIdsManager.sharedInstance().getUIID());
        return headers;
    }
}
