/*
 * Asks the payment gateway whether a subscription item is available and posts subscription
 * receipts to it, reporting each outcome to a listener. Both requests are built with
 * GPCServiceRequestAGBuilder, use headers from headersDelegate, and are handed to the service call
 * from ModulesManager. The nested RequestFinishListenerWrapper parses the reply as a
 * GPCGeneralResponse and routes it to onSuccess with the data object, to onFailure with the whole
 * response, or to onError with a numeric code. Each anonymous subclass then turns these callbacks
 * into a GPCException built by GPCExceptionUtils, plus a result for the listener.
 */
package gateway;

import model.ResultExtra;
import model.SubscriptionNotifyResult;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.bean.GPCGeneralResponse;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.payment.service.SubscriptionService;
import com.garbelix.sdk.payment.service.bean.GPCNotifySubscriptionResultState;
import com.garbelix.sdk.payment.service.listener.GPCSubscriptionAvailableListener;
import com.garbelix.sdk.payment.service.listener.GPCSubscriptionNotifiedListener;
import com.garbelix.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.service.request.cgi.builder.GPCServiceRequestAGBuilder;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class SubscriptionGatewayServiceImpl implements SubscriptionService {

    public static final String TAG = "SubscriptionGatewayServiceAGImpl";
    /**
     * Queried on each request build, so the headers carry the ids that are current at that moment.
     */
    public HTTPRequestHeadersDelegate headersDelegate = new DeviceInfoHeaderDelegate();


    @Override
    public void isSubscriptionAvailable(String userId, String gameId, String itemId, final GPCSubscriptionAvailableListener listener) {
        // These values are sent as query parameters; this request has no body.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("game_id", gameId);
        params.put("item_id", itemId);

        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder("/pay/gateway/trade/app/is_subscription_available")
                .heads(headersDelegate.getHeaders()).parameters(params)
                .method(GPCServiceRequest.RequestMethod.POST)
                .requestFinishListener(new RequestFinishListenerWrapper() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            // Reads is_available from the data object; if the key is missing or is
                            // not a boolean, fail() reports a 120603 error instead.
                            final boolean isAvailable = jsonObject.getBoolean("is_available");
                            listener.onResult(GPCException.noneException(), isAvailable, null);
                        } catch (Exception e) {
                            LogUtils.e(TAG, "", e);
                            fail();
                        }
                    }

                    @Override
                    public void onFailure(GPCGeneralResponse response) {
                        try {
                            ResultExtra resultExtra = new ResultExtra();
                            // The server's error code becomes the raw code of a 120604 exception,
                            // with "10" as the second argument where every other error here uses
                            // "20", plus an empty ResultExtra.
                            listener.onResult(GPCExceptionUtils.instantiatedException("120604", "10", response.getError().getCode()), false, resultExtra);
                        } catch (Exception e) {
                            LogUtils.e(TAG, "", e);
                            fail();
                        }
                    }

                    @Override
                    public void onError(int rawCode) {
                        reportError("120502", rawCode);
                    }

                    // Always reports a fixed internal error, whatever code is passed
                    public final void reportError(String code, int rawCode) {
                        final GPCException ex = GPCExceptionUtils.instantiatedException("120602", "20", 5001);
                        listener.onResult(ex, false, null);
                    }

                    // Used when a successful reply cannot be read or the failure result cannot be
                    // built; it reports a 120603 error with raw code 5001 each time.
                    public final void fail() {
                        final GPCException ex = GPCExceptionUtils.instantiatedException("120603", "20", 5001);
                        listener.onResult(ex, false, null);
                    }
                });
        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }

    @Override
    public void notifySubscription(GPCSDKConstant.PaymentType paymentType, String uId, String gameId, String signedData, String signature, String transactionId, String payload, final GPCSubscriptionNotifiedListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", uId);
        params.put("game_id", gameId);
        // signature and transaction_id are sent as parameters, while payload and signed_data go in
        // the body.
        params.put("signature", signature);
        params.put("transaction_id", transactionId);

        HashMap<String, String> requestBody = new HashMap<>();
        requestBody.put("payload", payload);
        requestBody.put("signed_data", signedData);

        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder("/pay/gateway/android/sub/notify")
                .heads(headersDelegate.getHeaders())
                .body(requestBody)
                .parameters(params)
                .method(GPCServiceRequest.RequestMethod.POST)
                .requestFinishListener(new RequestFinishListenerWrapper() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            SubscriptionNotifyResult result = new SubscriptionNotifyResult();
                            result.state = GPCNotifySubscriptionResultState.SUCCESS;
                            // A missing u_id turns the success into a FAIL result through
                            // reportError with 120503 and 5001.
                            result.uId = jsonObject.getString("u_id");
                            listener.onResult(GPCException.noneException(), result, null);
                        } catch (Exception e) {
                            reportError("120503", 5001);
                        }
                    }

                    @Override
                    public void onFailure(GPCGeneralResponse response) {
                        try {
                            SubscriptionNotifyResult result = new SubscriptionNotifyResult();
                            // Error code 120413 is reported as SUCCESS with no exception and no
                            // uId set. Every other server code becomes a FAIL result with a 120504
                            // exception that carries that code.
                            if (response.getError().getCode() == 120413) {
                                result.state = GPCNotifySubscriptionResultState.SUCCESS;
                                listener.onResult(GPCException.noneException(), result, null);
                            } else {
                                result.state = GPCNotifySubscriptionResultState.FAIL;
                                ResultExtra resultExtra = new ResultExtra();
                                listener.onResult(GPCExceptionUtils.instantiatedException("120504", "20", response.getError().getCode()), result,resultExtra);
                            }
                        } catch (Exception e) {
                            LogUtils.e(TAG, "", e);
                            reportError("120503", 5001);
                        }
                    }

                    @Override
                    public void onError(int rawCode) {
                        // This reportError keeps the code and raw code it is given; for example, a
                        // transport error 404 gives exception 120502 with raw code 404.
                        reportError("120502", rawCode);
                    }

                    // Every error path in this request gives the listener a FAIL result with a
                    // null extra.
                    public final void reportError(String code, int rawCode) {
                        SubscriptionNotifyResult result = new SubscriptionNotifyResult();
                        result.state = GPCNotifySubscriptionResultState.FAIL;
                        final GPCException ex = GPCExceptionUtils.instantiatedException(code, "20", rawCode);
                        listener.onResult(ex, result, null);
                    }
                });
        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }

    /**
     * Unlike the purchase wrapper, this one relies on GPCGeneralResponse to decide success and
     * hands onSuccess only the data part.
     */
    public abstract static class RequestFinishListenerWrapper implements
            GPCServiceRequest.GPCServiceRequestFinishListener {

        public static final String TAG = "RFListenerWrapper";

        public RequestFinishListenerWrapper() {
        }

        public abstract void onFailure(GPCGeneralResponse response);

        public abstract void onSuccess(JSONObject jsonObject);

        public abstract void onError(int rawCode);

        @Override
        public void onFinished(GPCException e, String response,
                               GPCServiceRequest.ResponseExtraData extra) {
            if (!e.isOccurred()) {
                try {
                    GPCGeneralResponse gResponse = GPCGeneralResponse.generator(response);
                    if(gResponse.isSuccess()) {
                        // getData must hold a JSON object. If it does not, or if the reply cannot
                        // be parsed, onError(5001) follows, and an exception thrown by onSuccess
                        // or onFailure leads there too.
                        onSuccess(new JSONObject(gResponse.getData()));
                    } else {
                        onFailure(gResponse);
                    }

                } catch (Exception ex) {
                    LogUtils.e(TAG, "", ex);
                    onError(5001);
                }
            } else {
                // 0 is passed when the exception's code is not an integer.
                int code = 0;
                try {
                    code = e.getCodeInteger();
                } catch (Exception ex) {
                    LogUtils.e(TAG, "", ex);
                }
                onError(code);
            }
        }

    }
}
