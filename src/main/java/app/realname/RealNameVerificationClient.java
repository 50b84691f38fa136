/*
 * Fetches the player's real-name verification state with a GET on /ums/verify/state through the
 * shared service client, sending the SSO token, user id and game id as query parameters. Each
 * outcome ends in a listener.onResult call: a parsed result with a no-error exception on success,
 * otherwise an instantiated GPCException and a null result. parse builds the result from the
 * response's data object.
 */
package app.realname;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.realname.bean.GPCRealNameVerificationResult;
import com.garbelix.sdk.realname.bean.GPCRealNameVerificationState;
import com.garbelix.sdk.realname.service.RealNameVerificationService;
import com.garbelix.sdk.realname.service.VerificationStateListener;
import com.garbelix.sdk.service.request.client.IServiceClient;
import com.garbelix.sdk.service.request.client.ServiceClientResponseListener;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Asks the gateway for the player's real-name state with the web SSO token.
 */
public class RealNameVerificationClient implements RealNameVerificationService {
    private static final String TAG = "RealNameVerificationClient";

    @Override
    public void requestState(String sdkToken, String userId, String gameId, final VerificationStateListener listener) {
        IServiceClient serviceClient = ModulesManager.serviceFactory().getServiceClient();
        HashMap<String, String> query = new HashMap<>();
        query.put("sso_token", sdkToken);
        query.put("user_id", userId);
        query.put("game_id", gameId);
        serviceClient.get("/ums/verify/state", query, null, new ServiceClientResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // A missing data object or a bad state lands in the catch, which reports code
                // "290203" with 5001 and a null result.
                try {
                    listener.onResult(GPCException.noneException(), parse(response.getJSONObject("data")));
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                    listener.onResult(GPCExceptionUtils.instantiatedException("290203", "20", 5001), null);
                }
            }

            @Override
            public void onFail(int failCode) {
                // 3000 or 4000 give "290202", and 6000, 5000 or 5001 give "290203"; any other
                // value gives "290201". For example, failCode 5000 yields "290203", and the raw
                // failCode goes along as the last argument.
                String code = failCode == 3000 || failCode == 4000 ? "290202"
                        : failCode == 6000 || failCode == 5000 || failCode == 5001 ? "290203" : "290201";
                listener.onResult(GPCExceptionUtils.instantiatedException(code, "20", failCode), null);
            }

            @Override
            public void onBusinessError(int businessErrorCode, JSONObject response) {
                listener.onResult(GPCExceptionUtils.instantiatedException("290204", "10", businessErrorCode), null);
            }
        });
    }

    static GPCRealNameVerificationResult parse(JSONObject data) throws Exception {
        GPCRealNameVerificationResult result = new GPCRealNameVerificationResult();
        // getInt throws when state is absent or not a number, and the exception reaches
        // onSuccess's catch; 1, 2 and 3 map to their states, and any other number, such as 0 or 4,
        // means unauthorized.
        switch (data.getInt("state")) {
            case 1:
                result.setState(GPCRealNameVerificationState.GPCRealNameVerificationAuthorized);
                break;
            case 2:
                result.setState(GPCRealNameVerificationState.GPCRealNameVerificationSumbitted);
                break;
            case 3:
                result.setState(GPCRealNameVerificationState.GPCRealNameVerificationExempted);
                break;
            default:
                result.setState(GPCRealNameVerificationState.GPCRealNameVerificationUnauthorized);
        }
        // The remaining fields are optional: absent ones default to false, 0 or 0L, and pi
        // defaults to null rather than an empty string.
        result.setMinor(data.optBoolean("minor"));
        result.setJuvenilesLevel(data.optInt("juveniles_level"));
        result.setHoliday(data.optBoolean("holiday"));
        result.setDuration(data.optLong("duration"));
        result.setExpiresAt(data.optLong("expires_at"));
        result.setPi(data.optString("pi", null));
        return result;
    }
}
