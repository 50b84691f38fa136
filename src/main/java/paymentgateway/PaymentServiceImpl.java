/*
 * Sends the payment gateway's trade requests and turns their answers into listener results. Each
 * public method builds a parameter map and calls request, which handles the shared response
 * envelope: transport errors pass through, a parse failure becomes 5001, a gateway error becomes
 * its code and message, and on success the data string goes to the method's own parser. The items
 * load adds retries and a response cache keyed by game, user and channel, used when the gateway
 * cannot be reached. Both limit-state methods post to the same path, the order and QR methods
 * share helpers, and the approval notify is handed to another gateway service.
 */
package paymentgateway;

import gateway.DeviceInfoHeaderDelegate;
import gateway.PurchaseGatewayServiceImpl;
import model.QRWaitingForPayResult;
import model.QRPayResult;
import model.GameItemsAndUserLimit;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.bean.GPCGeneralResponse;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCAntiAddictionResult;
import com.garbelix.sdk.payment.bean.GPCPaymentLimitStateResult;
import com.garbelix.sdk.payment.bean.GPCPaymentPurchaseLimitation;
import com.garbelix.sdk.payment.bean.GPCPurchaseRestriction;
import com.garbelix.sdk.payment.bean.GPCPurchaseRestrictionRuleImposedOn;
import com.garbelix.sdk.payment.bean.GPCPurchaseRestrictionRuleType;
import com.garbelix.sdk.payment.listener.GPCPaymentAntiAddictionResultListener;
import com.garbelix.sdk.payment.listener.GPCPaymentLimitStateListener;
import com.garbelix.sdk.payment.listener.PaymentAdvanceOrderDataListener;
import com.garbelix.sdk.payment.listener.PaymentItemsAndUserLimitListener;
import com.garbelix.sdk.payment.listener.PaymentItemsOrdersSerialListener;
import com.garbelix.sdk.payment.listener.PaymentLimitStateWithPriorityListener;
import com.garbelix.sdk.payment.listener.PaymentOrdersNoListener;
import com.garbelix.sdk.payment.listener.PaymentQRPayListener;
import com.garbelix.sdk.payment.listener.PaymentQRWaitingForPayListener;
import com.garbelix.sdk.payment.service.PaymentService;
import com.garbelix.sdk.payment.service.listener.ApprovalAppNotifyListener;
import com.garbelix.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.service.request.cgi.builder.GPCServiceRequestAGBuilder;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.sdk.utils.modules.cache.ICache;
import com.garbelix.util.LogUtils;
import com.garbelix.util.MD5;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * The payment gateway's trade paths: items and purchase limit, limit state, anti-addiction,
 * Samsung order serials, Alipay and WeChat orders. Every listener gets a non-null exception: none
 * on success, else the transport's code (4000/6000 network, 5001 an answer that does not parse) or
 * the gateway's own error code.
 */
public class PaymentServiceImpl implements PaymentService {
    private static final String TAG = "PaymentServiceImpl";
    /** Tries of an items load that may retry. */
    private static final int ITEMS_TRIES = 3;

    /**
     * Public and replaceable; request reads its headers anew for each call, so a replacement
     * affects later requests only.
     */
    public HTTPRequestHeadersDelegate headersDelegate = new DeviceInfoHeaderDelegate();

    /**
     * Internal callback of request: data is null whenever the exception has occurred, and is the
     * envelope's data string otherwise.
     */
    private interface DataListener {
        void onData(GPCException exception, String data);
    }

    /**
     * Read from the shared configuration on each call by the methods that do not take a game id;
     * both requestLimitState methods send the caller's gameId instead.
     */
    private String gameId() {
        return GPCConfigurationManager.sharedInstance().configuration().getGameId();
    }

    /** Sends a request; the listener gets the envelope's data on success. */
    private void request(String path, GPCServiceRequest.RequestMethod method, HashMap<String, String> params, HashMap<String, String> body, final DataListener listener) {
        // Headers, parameters, method and finish listener are set for every request; the body is
        // added below only when one is given.
        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder(path)
                .heads(headersDelegate.getHeaders())
                .parameters(params)
                .method(method)
                .requestFinishListener(new GPCServiceRequest.GPCServiceRequestFinishListener() {
                    @Override
                    public void onFinished(GPCException exception, String response, GPCServiceRequest.ResponseExtraData extra) {
                        // A transport error goes to the listener unchanged, keeping its code such
                        // as 4000 or 6000.
                        if (exception.isOccurred()) {
                            listener.onData(exception, null);
                            return;
                        }
                        GPCGeneralResponse general;
                        try {
                            // Any exception while reading the envelope becomes 5001, the code the
                            // items load treats as a non-retryable fallback case.
                            general = GPCGeneralResponse.generator(response);
                        } catch (Exception e) {
                            LogUtils.e(TAG, "", e);
                            listener.onData(GPCException.exception("5001"), null);
                            return;
                        }
                        // Only a successful envelope passes its data on; data may still fail to
                        // parse in each caller, which then reports 5001 itself.
                        if (general.isSuccess()) {
                            listener.onData(GPCException.noneException(), general.getData());
                        } else {
                            // The gateway's numeric error code becomes the exception code as a
                            // string, and its message becomes the suggestion.
                            listener.onData(GPCException.exception(String.valueOf(general.getError().getCode()))
                                    .suggestion(general.getError().getMessage()), null);
                        }
                    }
                });
        // GET callers pass null and send no body; POST callers pass an empty map.
        if (body != null) builder.body(body);
        // The call is asynchronous; the listener above runs when the service call finishes.
        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }

    private ICache itemsCache() {
        // Null when no cache module is installed; loadItems then neither writes nor reads a cached
        // answer.
        return ModulesManager.cacheModule() != null ? ModulesManager.cacheModule().createHttpResponsCache() : null;
    }

    private static String itemsCacheKey(String gameId, String userId, String channel) {
        // The label is not part of the key, so loads for different labels of the same game, user
        // and channel share one cached entry.
        return new MD5().getMD5ofStr("pay_items|" + gameId + "|" + userId + "|" + channel);
    }

    /**
     * A successful answer is cached and given to onPaymentItemsLoadFinished. When the gateway cannot
     * be reached (after ITEMS_TRIES tries when retrying is asked for), the last cached answer goes to
     * onPaymentItemsLoadFinishedWithCache with the error; with nothing cached the error goes to
     * onPaymentItemsLoadFinished with no items.
     */
    @Override
    public void loadItemsAndUserLimit(final String userId, final String channelName, final String label, final boolean shouldRetry,
                                      final PaymentItemsAndUserLimitListener listener) {
        // shouldRetry true allows up to ITEMS_TRIES requests, false allows exactly one.
        loadItems(userId, channelName, label, shouldRetry ? ITEMS_TRIES : 1, listener);
    }

    private void loadItems(final String userId, final String channelName, final String label, final int tries,
                           final PaymentItemsAndUserLimitListener listener) {
        // The game id is read once, so the request and the cache key use the same value.
        final String gameId = gameId();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("game_id", gameId);
        params.put("channel", channelName);
        // The label is sent only when non-null and non-empty.
        if (label != null && !label.isEmpty()) params.put("label", label);
        request("/pay/gateway/trade/app/items", GPCServiceRequest.RequestMethod.GET, params, null, new DataListener() {
            @Override
            public void onData(GPCException exception, String data) {
                final ICache cache = itemsCache();
                final String key = itemsCacheKey(gameId, userId, channelName);
                if (exception.isNone()) {
                    try {
                        // The answer is parsed before it is cached, so an answer that does not
                        // parse never replaces the cached copy.
                        GameItemsAndUserLimit result = GameItemsAndUserLimit.fromJson(data, true);
                        // With no cache module the answer is still delivered, just not kept.
                        if (cache != null) cache.write(key, data);
                        listener.onPaymentItemsLoadFinished(GPCException.noneException(), result);
                    } catch (Exception e) {
                        LogUtils.e(TAG, "", e);
                        listener.onPaymentItemsLoadFinished(GPCException.exception("5001"), null);
                    }
                    return;
                }
                // Only the transport codes 4000, 6000 and 5001 lead to a retry or the cache; any
                // gateway error code goes straight to the listener with no items.
                String code = exception.getCode();
                if (!"4000".equals(code) && !"6000".equals(code) && !"5001".equals(code)) {
                    listener.onPaymentItemsLoadFinished(exception, null);
                    return;
                }
                // 5001 is not retried. For example, with 3 tries and repeated 4000 errors the item
                // load runs three requests, then falls back to the cache.
                if (tries > 1 && !"5001".equals(exception.getCode())) {
                    // The same listener is passed on, so it hears only the final outcome, not each
                    // failed try.
                    loadItems(userId, channelName, label, tries - 1, listener);
                    return;
                }
                // The fallback reads the same key the last successful load wrote.
                String cached = cache != null ? cache.read(key) : null;
                // An empty cached string counts as no cache.
                if (cached != null && !cached.isEmpty()) {
                    try {
                        listener.onPaymentItemsLoadFinishedWithCache(exception, GameItemsAndUserLimit.fromJson(cached, false));
                        return;
                    } catch (Exception e) {
                        // A cached copy that no longer parses falls through to the error with no
                        // items.
                        LogUtils.e(TAG, "", e);
                    }
                }
                listener.onPaymentItemsLoadFinished(exception, null);
            }
        });
    }

    /**
     * optBoolean and optString give false and an empty string when a field is missing; a missing
     * limitation reads as 0.
     */
    private static GPCPaymentLimitStateResult limitState(JSONObject json) {
        GPCPaymentLimitStateResult result = new GPCPaymentLimitStateResult();
        result.setLimit(json.optBoolean("limit"));
        result.setMessage(json.optString("message"));
        // A value that matches no limitation constant leaves the result at None.
        int value = json.optInt("limitation");
        result.setLimitation(GPCPaymentPurchaseLimitation.GPCPaymentPurchaseLimitationNone);
        for (GPCPaymentPurchaseLimitation l : GPCPaymentPurchaseLimitation.values()) {
            // There is no break, so if two constants share a value the later one wins.
            if (l.getValue() == value) result.setLimitation(l);
        }
        return result;
    }

    /**
     * @param type   the item id
     * @param level  the role level
     * @param amount the quantity
     */
    @Override
    public void requestLimitState(String userId, String gameId, int type, int level, float amount, final GPCPaymentLimitStateListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("game_id", gameId);
        // The type argument is sent as item_id, and level and amount as text: 0 and 0f become "0"
        // and "0.0".
        params.put("item_id", String.valueOf(type));
        params.put("level", String.valueOf(level));
        params.put("amount", String.valueOf(amount));
        // The empty body map makes this a POST with no body fields.
        request("/pay/gateway/trade/app/limit_state", GPCServiceRequest.RequestMethod.POST, params, new HashMap<String, String>(), new DataListener() {
            @Override
            public void onData(GPCException exception, String data) {
                if (exception.isOccurred()) {
                    listener.onLimitStateResult(exception, null);
                    return;
                }
                try {
                    // Invalid JSON is reported as 5001 with no result.
                    listener.onLimitStateResult(GPCException.noneException(), limitState(new JSONObject(data)));
                } catch (Exception e) {
                    listener.onLimitStateResult(GPCException.exception("5001"), null);
                }
            }
        });
    }

    /**
     * The limit state of an item measured against the purchase restriction's caps; the rule that
     * limits the purchase, if any, comes back as imposedOn.
     */
    @Override
    public void requestLimitState(String userId, String gameId, int type, final GPCPurchaseRestriction restrictions, final PaymentLimitStateWithPriorityListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("game_id", gameId);
        params.put("item_id", String.valueOf(type));
        // The three caps are sent only with a restriction object; without one, the request carries
        // just the user, game and item.
        if (restrictions != null) {
            params.put("single", String.valueOf(restrictions.getSingle()));
            params.put("daily", String.valueOf(restrictions.getDaily()));
            params.put("monthly", String.valueOf(restrictions.getMonthly()));
        }
        request("/pay/gateway/trade/app/limit_state", GPCServiceRequest.RequestMethod.POST, params, new HashMap<String, String>(), new DataListener() {
            @Override
            public void onData(GPCException exception, String data) {
                if (exception.isOccurred()) {
                    listener.onLimitStateResult(exception, null, null);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(data);
                    GPCPurchaseRestrictionRuleImposedOn imposedOn = null;
                    // An empty or missing rule means nothing limits the purchase, and imposedOn
                    // stays null.
                    String rule = json.optString("rule", "");
                    if (!rule.isEmpty()) {
                        imposedOn = new GPCPurchaseRestrictionRuleImposedOn();
                        // The rule name is upper-cased with Locale.US to match an enum constant; a
                        // name with no constant makes valueOf throw, which is reported below as
                        // 5001.
                        imposedOn.setRuleType(GPCPurchaseRestrictionRuleType.valueOf(rule.toUpperCase(Locale.US)));
                        // optDouble yields NaN for each of quota, used and remaining when the
                        // field is missing.
                        imposedOn.setQuota(json.optDouble("quota"));
                        imposedOn.setUsedQuote(json.optDouble("used"));
                        imposedOn.setRemainingQuota(json.optDouble("remaining"));
                    }
                    // The plain limit fields come from the same JSON through limitState, so both
                    // overloads read them the same way.
                    listener.onLimitStateResult(GPCException.noneException(), limitState(json), imposedOn);
                } catch (Exception e) {
                    listener.onLimitStateResult(GPCException.exception("5001"), null, null);
                }
            }
        });
    }

    @Override
    public void antiAddiction(String ssoToken, int itemId, String payMethod, double single, double daily, double monthly,
                              String currencyCode, final GPCPaymentAntiAddictionResultListener listener) {
        // This path identifies the user by SSO token rather than user id, and sends the three caps
        // as decimal text such as "100.0".
        HashMap<String, String> params = new HashMap<>();
        params.put("sso_token", ssoToken);
        params.put("game_id", gameId());
        params.put("item_id", String.valueOf(itemId));
        params.put("pay_method", payMethod);
        params.put("single", String.valueOf(single));
        params.put("daily", String.valueOf(daily));
        params.put("monthly", String.valueOf(monthly));
        params.put("currency", currencyCode);
        request("/pay/gateway/trade/app/anti_addiction", GPCServiceRequest.RequestMethod.POST, params, new HashMap<String, String>(), new DataListener() {
            @Override
            public void onData(GPCException exception, String data) {
                if (exception.isOccurred()) {
                    listener.onAntiAddictionResult(exception, null);
                    return;
                }
                // parseFromJson signals failure with null rather than throwing, so there is no try
                // block here.
                GPCAntiAddictionResult result = GPCAntiAddictionResult.parseFromJson(data);
                // A null result becomes 5001.
                listener.onAntiAddictionResult(result != null ? GPCException.noneException() : GPCException.exception("5001"), result);
            }
        });
    }

    @Override
    public void getSamsungOrdersSerialNumber(String userId, String itemId, String serverId, final PaymentItemsOrdersSerialListener listener) {
        // Item and server ids are sent as given strings, with the configured game id.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("game_id", gameId());
        params.put("item_id", itemId);
        params.put("server_id", serverId);
        request("/pay/gateway/samsung/app/order_serial", GPCServiceRequest.RequestMethod.POST, params, new HashMap<String, String>(), new DataListener() {
            @Override
            public void onData(GPCException exception, String data) {
                if (exception.isOccurred()) {
                    listener.onPaymentItemsOrdersSerialFinished(exception, null);
                    return;
                }
                try {
                    // getString throws when order_serial is missing, so a missing field reports
                    // 5001 just like invalid JSON.
                    listener.onPaymentItemsOrdersSerialFinished(GPCException.noneException(), new JSONObject(data).getString("order_serial"));
                } catch (Exception e) {
                    listener.onPaymentItemsOrdersSerialFinished(GPCException.exception("5001"), null);
                }
            }
        });
    }

    /**
     * Shared by order paths whose answer carries the order number in order_no; a missing field
     * reports 5001.
     */
    private void order(String path, HashMap<String, String> params, final PaymentOrdersNoListener listener) {
        request(path, GPCServiceRequest.RequestMethod.POST, params, new HashMap<String, String>(), new DataListener() {
            @Override
            public void onData(GPCException exception, String data) {
                if (exception.isOccurred()) {
                    listener.onPaymentOrdersNoFinished(exception, null);
                    return;
                }
                try {
                    // Only the order number reaches the listener; other fields of the answer are
                    // dropped.
                    listener.onPaymentOrdersNoFinished(GPCException.noneException(), new JSONObject(data).getString("order_no"));
                } catch (Exception e) {
                    listener.onPaymentOrdersNoFinished(GPCException.exception("5001"), null);
                }
            }
        });
    }

    @Override
    public void getAlipayOrder(String userId, String itemId, String subject, String price, String quantity, String orderInfo, String payload,
                               PaymentOrdersNoListener listener) {
        // Every argument is sent as a string, exactly as the caller passed it.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("game_id", gameId());
        params.put("item_id", itemId);
        params.put("subject", subject);
        params.put("price", price);
        params.put("quantity", quantity);
        params.put("order_info", orderInfo);
        params.put("payload", payload);
        // Goes through the shared order helper, so the listener receives only order_no.
        order("/pay/gateway/alipay/app/order", params, listener);
    }

    @Override
    public void getWeChatOrder(String userId, String itemId, String itemName, String price, String quantity, String payload,
                               final PaymentAdvanceOrderDataListener listener) {
        // Unlike the other order path, this one returns the whole data object rather than a single
        // order number.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("game_id", gameId());
        params.put("item_id", itemId);
        params.put("item_name", itemName);
        params.put("price", price);
        params.put("quantity", quantity);
        params.put("payload", payload);
        request("/pay/gateway/wechat/app/order", GPCServiceRequest.RequestMethod.POST, params, new HashMap<String, String>(), new DataListener() {
            @Override
            public void onData(GPCException exception, String data) {
                if (exception.isOccurred()) {
                    listener.onPaymentAdvanceOrderDataFinished(exception, null);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(data);
                    Map<String, String> orderData = new HashMap<>();
                    // Every top-level key of the answer is copied, so fields the gateway adds
                    // later reach the listener without a code change.
                    for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                        String key = it.next();
                        // optString turns numbers to text and nested objects or arrays to their
                        // JSON text.
                        orderData.put(key, json.optString(key));
                    }
                    listener.onPaymentAdvanceOrderDataFinished(GPCException.noneException(), orderData);
                } catch (Exception e) {
                    listener.onPaymentAdvanceOrderDataFinished(GPCException.exception("5001"), null);
                }
            }
        });
    }

    /**
     * Shared by both QR pay paths; parsing of the answer is left to the QRPayResult constructor.
     */
    private void qrPay(String path, String qrCode, String msisdn, String appName, String tag, final PaymentQRPayListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("qr_code", qrCode);
        params.put("msisdn", msisdn);
        params.put("app_name", appName);
        // The tag parameter carries the payment tag or the shipment code, depending on which
        // public method calls.
        params.put("tag", tag);
        request(path, GPCServiceRequest.RequestMethod.POST, params, new HashMap<String, String>(), new DataListener() {
            @Override
            public void onData(GPCException exception, String data) {
                if (exception.isOccurred()) {
                    listener.onFailed(exception);
                    return;
                }
                try {
                    // The constructor parses the data; any exception it throws is reported as 5001
                    // through onFailed.
                    listener.onSuccess(new QRPayResult(data));
                } catch (Exception e) {
                    listener.onFailed(GPCException.exception("5001"));
                }
            }
        });
    }

    /**
     * A GET with no body; the retry interval is sent to the gateway as text.
     */
    private void qrWait(String path, String qrCode, int retryInterval, final PaymentQRWaitingForPayListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("qr_code", qrCode);
        // The interval is passed through as given; nothing here waits or polls.
        params.put("retry_interval", String.valueOf(retryInterval));
        request(path, GPCServiceRequest.RequestMethod.GET, params, null, new DataListener() {
            @Override
            public void onData(GPCException exception, String data) {
                if (exception.isOccurred()) {
                    listener.onFailed(exception);
                    return;
                }
                try {
                    listener.onSuccess(new QRWaitingForPayResult(data));
                } catch (Exception e) {
                    listener.onFailed(GPCException.exception("5001"));
                }
            }
        });
    }

    @Override
    public void getAlipayQRPay(String qrCode, String msisdn, String appName, String paymentTag, PaymentQRPayListener listener) {
        // Both QR pay methods differ only in the path and in what they pass as the tag.
        qrPay("/pay/gateway/alipay/app/qr_pay", qrCode, msisdn, appName, paymentTag, listener);
    }

    @Override
    public void getAlipayWaitingForQRPay(String qrCode, int retryInterval, PaymentQRWaitingForPayListener listener) {
        qrWait("/pay/gateway/alipay/app/qr_wait", qrCode, retryInterval, listener);
    }

    @Override
    public void getWeChatQRPay(String qrCode, String msisdn, String appName, String shipmentCode, PaymentQRPayListener listener) {
        // The shipment code is sent under the tag parameter.
        qrPay("/pay/gateway/wechat/app/qr_pay", qrCode, msisdn, appName, shipmentCode, listener);
    }

    @Override
    public void getWeChatWaitingForQRPay(String qrCode, int retryInterval, PaymentQRWaitingForPayListener listener) {
        qrWait("/pay/gateway/wechat/app/qr_wait", qrCode, retryInterval, listener);
    }

    @Override
    public void getApprovalAppNotify(String code, String userId, String itemId, String quantity, String currency, String payload,
                                     ApprovalAppNotifyListener listener) {
        // A new gateway service instance is made for each call, and the listener goes to it
        // unchanged.
        new PurchaseGatewayServiceImpl().getApprovalAppNotify(code, userId, itemId, quantity, currency, payload, listener);
    }
}
