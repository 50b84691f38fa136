/*
 * Makes one GET to the gateway's risk region path through the shared service client. Each way the
 * request can end becomes exactly one listener call. On success the region string comes with a
 * none exception; on failure the region is null and an exception carries the code.
 */
package risk;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.risk.service.OnCurrentRegionListener;
import com.garbelix.sdk.risk.service.RiskService;
import com.garbelix.sdk.service.request.client.IServiceClient;
import com.garbelix.sdk.service.request.client.ServiceClientResponseListener;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

import org.json.JSONObject;

/**
 * Asks the gateway which region ("CN", "IN" or "OTHER") the request comes from.
 */
public class RiskServiceImpl implements RiskService {
    private static final String TAG = "RiskServiceImpl";

    @Override
    public void getCurrentRegion(final OnCurrentRegionListener listener) {
        IServiceClient serviceClient = ModulesManager.serviceFactory().getServiceClient();
        serviceClient.get("/common/risk/region", null, null, new ServiceClientResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // The region is read from "data" then "region". A missing key or non-string
                    // value throws, and is reported below as "350103" with 5001 as its cause code.
                    listener.onComplete(GPCException.noneException(), response.getJSONObject("data").getString("region"));
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                    listener.onComplete(GPCExceptionUtils.instantiatedException("350103", "20", 5001), null);
                }
            }

            @Override
            public void onFail(int failCode) {
                // Transport fail codes are grouped into three error codes. 3000 or 4000 gives
                // "350102"; 6000, 5000 or 5001 gives "350103"; any other value gives "350101". For
                // example, failCode 4000 gives "350102". The raw fail code is kept in the
                // exception.
                String code = failCode == 3000 || failCode == 4000 ? "350102"
                        : failCode == 6000 || failCode == 5000 || failCode == 5001 ? "350103" : "350101";
                listener.onComplete(GPCExceptionUtils.instantiatedException(code, "20", failCode), null);
            }

            @Override
            public void onBusinessError(int businessErrorCode, JSONObject response) {
                // A business error from the gateway is reported as "350104" with category "10",
                // carrying the gateway's own error code.
                listener.onComplete(GPCExceptionUtils.instantiatedException("350104", "10", businessErrorCode), null);
            }
        });
    }
}
