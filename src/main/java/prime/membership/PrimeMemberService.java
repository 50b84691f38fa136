/*
 * Fetches the user's prime membership profile over the network without any caching. update hands
 * the work to ExcutorUtils, builds a request through httpOf (which uses the service's
 * createHTTPRequest), and sends a GET to the APIHelperKt.userIndexForPrimeMembership address with
 * the SSO token as a header. The body is parsed as a GeneralResponse. The callback receives the
 * profile when the response's success flag is set, and null for a transport failure, an error
 * response or any parsing exception.
 */
package prime.membership;

import android.content.Context;

import com.garbelix.operations.migrate.bean.GeneralResponse;
import com.garbelix.operations.service.BaseService;
import com.garbelix.operations.service.IMessageStateManager;
import com.garbelix.operations.service.OnUpdateResultCallback;
import com.garbelix.operations.service.net.HTTPRequest;
import com.garbelix.operations.service.net.HTTPResponseListener;
import com.garbelix.operations.utils.APIHelperKt;
import com.garbelix.operations.utils.ExcutorUtils;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.primemembership.helper.PrimeMembershipUserProfiles;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class PrimeMemberService extends BaseService implements IMessageStateManager<PrimeMembershipUserProfiles> {
    public static final String TAG = "PrimeMemberService";

    public PrimeMemberService(Context context) {
        super(context);
    }

    @Override
    public void update(final String gameId, final String userId, final String ssoToken,
                       final OnUpdateResultCallback<PrimeMembershipUserProfiles> resultCallback) {
        LogUtils.d(TAG, "update:" + gameId);

        // The request is built inside the executor task, so update returns before any network work
        // begins.
        ExcutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                // An empty parameter map is sent, so the GET carries no query parameters; only the
                // SSO token header is added.
                HashMap<String, String> params = new HashMap<>();
                Map<String, String> headerTokens = new HashMap<>();
                headerTokens.put("sso_token", ssoToken);
                httpOf(PrimeMemberService.this).get(APIHelperKt.userIndexForPrimeMembership(), params, headerTokens,
                        new HTTPResponseListener() {

                            @Override
                            public void onProgress(float progress) {
                            }

                            @Override
                            public void onFailure(@NotNull Exception e) {
                                // Transport failures are logged and reported as a null result.
                                LogUtils.e(TAG, e.getMessage(), e);
                                if (resultCallback != null)
                                    resultCallback.onResult(null);
                            }

                            @Override
                            public void onResponse(@NotNull String s) {
                                LogUtils.d(TAG, "onResponse");
                                LogUtils.d(TAG, "response:" + s);
                                try {
                                    GeneralResponse generalResponse = GeneralResponse.generator(s);
                                    if (generalResponse.isSuccess()) {
                                        // Unlike the cached variant, a null from create is passed
                                        // straight to the callback, and nothing is stored.
                                        PrimeMembershipUserProfiles userProfiles = PrimeMembershipUserProfiles.create(generalResponse.getData());
                                        LogUtils.d(TAG, "userProfiles parse success");
                                        if (resultCallback != null)
                                            resultCallback.onResult(userProfiles);
                                    } else {
                                        // The error code and message come from the server's error
                                        // object, which the code reads whenever the success flag
                                        // is false.
                                        LogUtils.e(TAG, "response data error: " + generalResponse.getError().getCode() + ", " + generalResponse.getError().getMessage());
                                        if (resultCallback != null)
                                            resultCallback.onResult(null);
                                    }
                                } catch (Exception e) {
                                    // Any exception while parsing the body is logged and ends with
                                    // a null result.
                                    LogUtils.e(TAG, e.getMessage(), e);
                                    if (resultCallback != null)
                                        resultCallback.onResult(null);
                                }

                            }
                        });
            }
        });
    }

    /**
     * Static helper that returns the request object from the service's createHTTPRequest, which it
     * inherits from BaseService; update calls it for each fetch.
     */
    public static HTTPRequest httpOf(PrimeMemberService service) {
        return service.createHTTPRequest();
    }

}
