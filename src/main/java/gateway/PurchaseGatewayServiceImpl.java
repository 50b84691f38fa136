/*
 * Sends purchase receipts and approval notices to the payment gateway over HTTP and reports each
 * outcome to a listener. Every request is assembled with GPCServiceRequestAGBuilder, which adds
 * headers from headersDelegate, query parameters and usually a body, and is then handed to the
 * service call from ModulesManager; the result arrives later through a finish listener. submit
 * picks a store-specific method, which fills in that store's fields and passes them to postNotify
 * for the shared result mapping. Amazon and approval requests build their own requests and
 * listeners, and the nested JsonRequestFinishListenerWrapper sorts a raw reply into success,
 * failure or error by reading error.code.
 */
package gateway;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.bean.GPCGeneralResponse;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.service.GPCPaymentDeliveryState;
import com.garbelix.sdk.payment.service.PurchaseService;
import com.garbelix.sdk.payment.service.listener.ApprovalAppNotifyListener;
import com.garbelix.sdk.payment.service.listener.SubmittalAmazonOfPurchaseFinishedListener;
import com.garbelix.sdk.payment.service.listener.SubmittalFinishedListener;
import com.garbelix.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.service.request.cgi.builder.GPCServiceRequestAGBuilder;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class PurchaseGatewayServiceImpl implements PurchaseService {

    public static final String TAG = "PurchaseGatewayServiceAGImpl";
    /**
     * Sent as protocol_version on Samsung notifications only.
     */
    public static final String PROTOCOL_VERSION = "5.0";
    /**
     * Queried each time a request is built, so the x-gpc-device header is recomputed for every
     * call; assigning a different delegate changes the headers of requests built afterwards.
     */
    public HTTPRequestHeadersDelegate headersDelegate = new DeviceInfoHeaderDelegate();

    @Override
    public void getApprovalAppNotify(String paymentType, String uId, String itemId, String amount, String currency, String token, final ApprovalAppNotifyListener listener) {
        // The game id comes from the global configuration, not from a parameter; amount goes out
        // as quantity, and the token travels in the body as payload.
        String gId = GPCConfigurationManager.sharedInstance().configuration().getGameId();
        HashMap<String, String> params = new HashMap<>();
        params.put("code", paymentType);
        params.put("user_id", uId);
        params.put("game_id", gId);
        params.put("item_id", itemId);
        params.put("quantity", amount);
        params.put("currency", currency);

        HashMap<String, String> requestBody = new HashMap<>();
        requestBody.put("payload", token);

        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder("/pay/gateway/approval/app/notify")
                .heads(headersDelegate.getHeaders())
                .body(requestBody)
                .parameters(params)
                .method(GPCServiceRequest.RequestMethod.POST)
                .requestFinishListener(new JsonRequestFinishListenerWrapper() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        listener.onComplete(GPCException.noneException());
                    }

                    @Override
                    public void onFailure(int rawCode, JSONObject jsonObject) {
                        // Reached for a nonzero error.code; the number becomes the exception text,
                        // so code 7 yields GPCException.exception("7").
                        listener.onComplete(GPCException.exception("" + rawCode));
                    }

                    @Override
                    public void onError(int rawCode) {
                        // rawCode is the transport exception's code, 0 if that could not be read
                        // as an integer, or 5001 when the reply was not JSON with an integer
                        // error.code.
                        listener.onComplete(GPCException.exception("" + rawCode));
                    }
                });
        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }

    @Override
    public void submit(GPCSDKConstant.PaymentType paymentType, GPCPaymentClientPurchase purchase, String gameId, String uId, String token, SubmittalFinishedListener listener) {
        // Google Play and Huawei share one endpoint and differ only in payment_type; any other
        // type is only logged and no request is sent.
        if (GPCSDKConstant.PaymentType.GOOGLE_PLAY == paymentType) {
            submitGooglePlay(purchase, gameId, uId, token, listener);
        } else if (GPCSDKConstant.PaymentType.HUAWEI == paymentType) {
            submitHuawei(purchase, gameId, uId, token, listener);
        } else if (GPCSDKConstant.PaymentType.SAMSUNG == paymentType) {
            submitSamsung(purchase, gameId, uId, token, listener);
        } else {
            LogUtils.e(TAG, "unknown type:" + paymentType.getName());
        }
    }

    @Override
    public void submitAmazon(String receipt, String endPointUserID, String gameId, String uId, String itemId, String token, final SubmittalAmazonOfPurchaseFinishedListener listener) {
        // The receipt is handed back to the listener in every outcome.
        final String purchaseToken = receipt;

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", uId);
        params.put("game_id", gameId);
        params.put("item_id", itemId);
        params.put("amazon_user_id", endPointUserID);
        // The same receipt fills both purchase_token and receipt_id.
        params.put("purchase_token", receipt);
        params.put("receipt_id", receipt);

        HashMap<String, String> body = new HashMap<>();
        body.put("payload", token);

        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder("/pay/gateway/amazon/app/notify")
                .heads(headersDelegate.getHeaders())
                .body(body)
                .parameters(params)
                .method(GPCServiceRequest.RequestMethod.POST)
                .requestFinishListener(new GPCServiceRequest.GPCServiceRequestFinishListener() {
                    @Override
                    public void onFinished(GPCException exception, String response,
                                           GPCServiceRequest.ResponseExtraData extra) {
                        // A request exception or a null or empty reply ends as (false, false);
                        // only a reply that parses can set the first flag.
                        if (exception.isOccurred() || response == null || response.equals("")) {
                            listener.onPurchaseSubmittalFinished(false, false, purchaseToken);
                        } else {
                            try {
                                GPCGeneralResponse gpcGeneralResponse = GPCGeneralResponse.generator(response);
                                if (gpcGeneralResponse.isSuccess()) {

                                    listener.onPurchaseSubmittalFinished(true, true, purchaseToken);
                                } else if (gpcGeneralResponse.getError().getCode() == -8) {
                                    listener.onPurchaseSubmittalFinished(true, false, purchaseToken);
                                } else {
                                    listener.onPurchaseSubmittalFinished(false, false, purchaseToken);
                                }
                            } catch (Exception e) {
                                // A reply that GPCGeneralResponse cannot parse is reported the
                                // same way as a failed request.
                                LogUtils.e(TAG, "", e);
                                listener.onPurchaseSubmittalFinished(false, false, purchaseToken);
                            }
                        }
                    }
                })
        ;
        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }

    /**
     * Puts the purchase's signature and original JSON, plus the payload token, in the body, and
     * tags the request with payment_type google_play.
     */
    public void submitGooglePlay(final GPCPaymentClientPurchase purchase, String gameId, String uId, String token, final SubmittalFinishedListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", uId);
        params.put("game_id", gameId);
        params.put("payment_type", "google_play");

        HashMap<String, String> body = new HashMap<>();
        body.put("signature", purchase.getSignature());
        body.put("signed_data", purchase.getOriginalJson());
        body.put("payload", token);

        postNotify("/pay/gateway/android/app/notify", params, body, purchase, listener);
    }

    /**
     * Samsung sends only the purchase id and the protocol version as parameters; its body map is
     * empty.
     */
    public void submitSamsung(final GPCPaymentClientPurchase purchase, String gameId, String uId, String token, final SubmittalFinishedListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("purchase_id", purchase.getPurchaseId());
        params.put("protocol_version", PROTOCOL_VERSION);

        HashMap<String, String> body = new HashMap<>();

        postNotify("/pay/gateway/samsung/app/notify", params, body, purchase, listener);
    }

    /**
     * Uses the same body and endpoint as Google Play; only payment_type differs, set to huawei.
     */
    public void submitHuawei(final GPCPaymentClientPurchase purchase, String gameId, String uId, String token, final SubmittalFinishedListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", uId);
        params.put("game_id", gameId);
        params.put("payment_type", "huawei");

        HashMap<String, String> body = new HashMap<>();
        body.put("signature", purchase.getSignature());
        body.put("signed_data", purchase.getOriginalJson());
        body.put("payload", token);

        postNotify("/pay/gateway/android/app/notify"  ,params, body, purchase, listener);
    }

    /**
     * Works like postNotify but as a GET with no body. It maps results the same way: success gives
     * (true, REQUEST_ACK, purchase, 30), and anything else gives (false, null, purchase, 30).
     */
    public void getNotify(String path, HashMap<String, String> params, final GPCPaymentClientPurchase purchase, final SubmittalFinishedListener listener) {
        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder(path)
                .heads(headersDelegate.getHeaders())
                .parameters(params)
                .method(GPCServiceRequest.RequestMethod.GET)
                .requestFinishListener(new GPCServiceRequest.GPCServiceRequestFinishListener() {

                    @Override
                    public void onFinished(GPCException exception, String response, GPCServiceRequest.ResponseExtraData extra) {
                        if (exception.isOccurred() || response == null || "".equals(response)) {
                            listener.onPurchaseSubmittalFinished(false, null, purchase, 30);
                        } else {
                            try {
                                GPCGeneralResponse gpcGeneralResponse = GPCGeneralResponse.generator(response);
                                if (gpcGeneralResponse.isSuccess()) {
                                    listener.onPurchaseSubmittalFinished(true, GPCPaymentDeliveryState.REQUEST_ACK, purchase, 30);
                                } else {
                                    listener.onPurchaseSubmittalFinished(false, null, purchase, 30);
                                }
                            } catch (Exception e) {
                                LogUtils.e(TAG, "", e);
                                listener.onPurchaseSubmittalFinished(false, null, purchase, 30);
                            }
                        }
                    }
                });
        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }

    /**
     * Shared by all three store submit methods. Only a reply that parses and reports success
     * yields true with GPCPaymentDeliveryState.REQUEST_ACK. A request exception, a null or empty
     * reply, a parse failure or a server error each give false with a null state. The purchase and
     * the value 30 are passed in every case.
     */
    public void postNotify(String url, HashMap<String, String> params, HashMap<String, String> body, final GPCPaymentClientPurchase purchase, final SubmittalFinishedListener listener) {
        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder(url)
                .heads(headersDelegate.getHeaders())
                .body(body)
                .parameters(params)
                .method(GPCServiceRequest.RequestMethod.POST)
                .requestFinishListener(new GPCServiceRequest.GPCServiceRequestFinishListener() {

                    @Override
                    public void onFinished(GPCException exception, String response, GPCServiceRequest.ResponseExtraData extra) {
                        if (exception.isOccurred() || response == null || "".equals(response)) {
                            listener.onPurchaseSubmittalFinished(false, null, purchase, 30);
                        } else {
                            try {
                                GPCGeneralResponse gpcGeneralResponse = GPCGeneralResponse.generator(response);
                                if (gpcGeneralResponse.isSuccess()) {
                                    listener.onPurchaseSubmittalFinished(true, GPCPaymentDeliveryState.REQUEST_ACK, purchase, 30);
                                } else {
                                    listener.onPurchaseSubmittalFinished(false, null, purchase, 30);
                                }
                            } catch (Exception e) {
                                LogUtils.e(TAG, "", e);
                                listener.onPurchaseSubmittalFinished(false, null, purchase, 30);
                            }
                        }
                    }
                });
        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }

    /**
     * Splits a raw reply into three callbacks by reading the top-level error.code of the JSON. It
     * passes the whole reply object, not a data part, to onSuccess and onFailure.
     */
    public abstract static class JsonRequestFinishListenerWrapper implements
            GPCServiceRequest.GPCServiceRequestFinishListener {

        public static final String TAG = "RFListenerWrapper";

        public JsonRequestFinishListenerWrapper() {
        }

        public abstract void onSuccess(JSONObject jsonObject);

        public abstract void onFailure(int code, JSONObject jsonObject);

        public abstract void onError(int rawCode);

        @Override
        public void onFinished(GPCException e, String response,
                               GPCServiceRequest.ResponseExtraData extra) {
            if (!e.isOccurred()) {
                try {
                    // A reply that is not JSON, or that lacks an error object with an integer
                    // code, throws here and is reported as onError(5001). An exception thrown by
                    // onSuccess or onFailure is caught the same way.
                    JSONObject rspJson = new JSONObject(response);
                    JSONObject errObj = rspJson.getJSONObject("error");
                    int code = errObj.getInt("code");
                    if (code == 0) {
                        onSuccess(rspJson);
                    } else {
                        onFailure(code, rspJson);
                    }
                } catch (Exception ex) {
                    LogUtils.e(TAG, "", ex);
                    onError(5001);
                }
            } else {
                // If the exception's code cannot be read as an integer, 0 is passed to onError.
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
