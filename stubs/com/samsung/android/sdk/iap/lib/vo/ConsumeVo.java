/* Stand-in for the Samsung IAP Helper library 6.x (com.samsung.android.sdk.iap.lib): only the members the SDK calls. */
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeVo {
    private final String purchaseId;
    private final int statusCode;

    public ConsumeVo(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            purchaseId = json.optString("mPurchaseId");
            statusCode = json.optInt("mStatusCode");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
