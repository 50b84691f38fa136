/*
 * Adapts the Samsung in-app purchase helper to the payment client interface. Each operation calls
 * IapHelper asynchronously and turns the ErrorVo result code into a GPCException for the caller's
 * listener. The helper is created lazily by initIapHelper, either in init or on the first query or
 * consume call, and is reused after that. A purchase first asks the payment service for an order
 * serial number and hands it to the helper as the pass-through parameter. The result is accepted
 * only when the returned purchase echoes that same value. The integer fields initState and
 * purchaseState track initialization and a single pending purchase, and notifyPurchased resets the
 * latter so that a new purchase can start.
 */
package payment.samsung;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentClientSkuDetails;
import com.garbelix.sdk.payment.flow.client.IGPCPaymentClient;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientAcknowledgePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientConsumePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientInitializeListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientPurchasedListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQueryPurchasesListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQuerySkuDetailsResponseListener;
import com.garbelix.sdk.payment.flow.client.samsung.SamsungPaymentConfig;
import com.garbelix.sdk.payment.listener.PaymentItemsOrdersSerialListener;
import com.garbelix.sdk.payment.service.PaymentService;
import com.garbelix.sdk.utils.factory.PaymentFactory;
import com.garbelix.util.LogUtils;
import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SamsungPaymentClient implements IGPCPaymentClient {

    public static final String TAG = "SamsungPaymentClient";

    /**
     * Static, so every instance shares it. initIapHelper reads it each time it builds the helper,
     * so a change only takes effect on the next initIapHelper call.
     */
    public static HelperDefine.OperationMode operationMode = SamsungPaymentConfig.IAP_MODE;

    // 1: uninitialized, 2: initializing, 3: initialized
    public int initState = 1;

    // 5: idle, 4: purchasing
    public int purchaseState = 5;

    /**
     * Set by init and read by notifyInitialized. The purchase listener below is replaced on each
     * accepted purchaseFlow call and read by notifyPurchased.
     */
    public PaymentClientInitializeListener initializeListener;
    public PaymentClientPurchasedListener purchasedListener;

    /**
     * Obtained from PaymentFactory in the constructor and used by requestOrderSign to fetch the
     * order serial number that ties a payment to a server order.
     */
    public PaymentService paymentService;

    /**
     * Callback for requestOrderSign. On success it receives a none exception with the order
     * number; on failure it receives the service's exception with a null order number.
     */
    public interface OrderSignListener {

        void onOrderSigned(GPCException exception, String orderNumber);
    }

    //samsung pay
    public IapHelper iapHelper = null;

    // samsung pay
    public Activity activity;

    /**
     * Reports false for every product, whatever the subscription flag.
     */
    @Override
    public boolean isAvailable(String productID, boolean isSubItem) {
        return false;
    }


    /**
     * Only stores the activity and the payment service. The IapHelper is not created here, so init
     * or one of the lazy checks must run before the helper is used.
     */
    public SamsungPaymentClient(final Activity activity) {

        LogUtils.i(TAG, "SAMSUNG Payment");

        this.activity = activity;
        paymentService = PaymentFactory.getPaymentService();
    }

    /**
     * Wraps each ProductVo. A product whose conversion throws is logged and skipped, so the result
     * can be shorter than the input. A null input gives an empty list, never null.
     */
    public final List<GPCPaymentClientSkuDetails> convertSkuDetails(List<ProductVo> productVoList) {

        List<GPCPaymentClientSkuDetails> result = new ArrayList<>();

        if (null != productVoList) {
            for (ProductVo productVo : productVoList) {
                try {
                    result.add(new GPCPaymentClientSkuDetails(productVo));
                } catch (Exception e) {
                    LogUtils.e(TAG, "Convert SkuDetails", e);
                }
            }
        }
        return result;
    }

    /**
     * Follows the same pattern as convertSkuDetails: null input yields an empty list, and entries
     * that fail to convert are logged and dropped.
     */
    public final List<GPCPaymentClientPurchase> convertOwnedProducts(List<OwnedProductVo> ownedProductVoList) {

        List<GPCPaymentClientPurchase> result = new ArrayList<>();

        if (null != ownedProductVoList) {
            for (OwnedProductVo ownedProductVo : ownedProductVoList) {
                try {
                    result.add(new GPCPaymentClientPurchase(ownedProductVo));
                } catch (Exception e) {
                    LogUtils.e(TAG, "Convert SkuDetails", e);
                }
            }
        }
        return result;
    }

    /**
     * Unlike the two converters above, a null input returns null rather than an empty list.
     * Purchases that throw during conversion are still skipped.
     */
    public final List<GPCPaymentClientPurchase> convertPurchases(List<PurchaseVo> purchasesList) {
        if (null == purchasesList) {
            return null;
        }
        List<GPCPaymentClientPurchase> result = new ArrayList<>();
        for (PurchaseVo purchaseVo : purchasesList) {
            try {
                result.add(new GPCPaymentClientPurchase(purchaseVo));
            } catch (Exception e) {
                LogUtils.e(TAG, "Convert Purchases", e);
            }
        }
        return result;
    }

    /**
     * Binds the helper to the stored activity and applies the static operation mode. Callers check
     * iapHelper for null first, so the helper is normally set up only once.
     */
    public final void initIapHelper() {
        LogUtils.d(TAG, "IAP_MODE:" + operationMode.name());
        iapHelper = IapHelper.getInstance(activity);
        iapHelper.setOperationMode(operationMode);
    }

    public final void notifyInitialized(GPCException ex) {
        // Copies the field into a local so the null check and the call use the same listener even
        // if the field is reassigned in between.
        final PaymentClientInitializeListener listener = initializeListener;
        if (null != listener) {
            listener.onInitialized(ex);
        }
    }

    /**
     * The finally block returns purchaseState to idle (5) even if the listener throws. While the
     * state is 4, purchaseFlow rejects new requests, so without this reset a failing listener
     * would block later purchases.
     */
    public final void notifyPurchased(GPCException ex, List<GPCPaymentClientPurchase> purchases) {
        try {
            final PaymentClientPurchasedListener listener = purchasedListener;
            if (null != listener) {
                listener.onPurchased(ex, purchases);
            }
        } finally {
            purchaseState = 5;
        }
    }

    /**
     * Reads server_id and cha_id from the payload JSON. If the payload is empty, is not valid
     * JSON, or lacks a key, the exception is swallowed and the unread values stay empty strings.
     * For example, {"server_id":"s1","cha_id":"c9"} gives serverId "s1" and token "c9". Only
     * itemId, serverId and the session user id are sent to the payment service.
     */
    public final void requestOrderSign(String itemId, String payload, final OrderSignListener listener) {
        String serverId = "";
        String token = "";
        String developerPayload = payload;
        try {
            if (!TextUtils.isEmpty(payload)) {
                JSONObject developerJson = new JSONObject(payload);
                serverId = developerJson.getString("server_id");
                token = developerJson.getString("cha_id");
                developerPayload = developerJson.toString();
            }
        } catch (Exception ignore) {
        }
        LogUtils.d(TAG, "getOrderSign chaId:" + token);
        LogUtils.d(TAG, "getOrderSign serverId:" + serverId);

        // Reads the user id from the current session, so a session must exist when a purchase
        // starts.
        final String userId = GPCSessionManager.sharedInstance().currentSession().getUserId();
        paymentService.getSamsungOrdersSerialNumber(userId, itemId, serverId, new PaymentItemsOrdersSerialListener() {

            @Override
            public void onPaymentItemsOrdersSerialFinished(GPCException exception, final String orderNumber) {
                // On success it forwards a fresh none exception with the number. On failure it
                // passes a null number, which purchaseFlow treats as failure, just as it treats an
                // empty number.
                if (exception.isNone()) {
                    listener.onOrderSigned(GPCException.noneException(), orderNumber);
                } else {
                    listener.onOrderSigned(exception, null);
                }
            }
        });
    }


    /**
     * A repeated call while initializing or initialized only logs a warning and returns, and the
     * new listener is never called. Otherwise the work is synchronous: the state moves from 2 to 3
     * and the listener is notified before init returns.
     */
    @Override
    public void init(PaymentClientInitializeListener listener) {
        if (initState == 2
                || initState == 3) {
            LogUtils.w(TAG, "Developer Error!");
            return;
        }
        initState = 2;
        initializeListener = listener;
        initIapHelper();
        initState = 3;
        notifyInitialized(GPCException.noneException());
    }

    /**
     * 通知释放支付服务底层资源
     */
    @Override
    public void destroy() {
        // Disposes only if the helper was ever created. The field still holds its reference
        // afterwards.
        if (null != iapHelper) {
            iapHelper.dispose ();
        }
    }

    /**
     * 支付交易返回 activity 处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for every request. Payment results arrive through the IapHelper listeners
        // instead.
        return false;
    }

    /**
     * querySkuDetails：Get a list of products from Samsung IAP
     */
    @Override
    public void querySkuDetails(
            List<String> inAppItemIds, List<String> subscribeItemIds,
            final PaymentClientQuerySkuDetailsResponseListener listener) {
        // Lazily creates the helper, so a query works even if init was never called.
        if (iapHelper == null) {
            initIapHelper();
        }
        // Get product details
        LogUtils.i(TAG, "querySkuDetails====== inAppSkus.size:" + inAppItemIds.toString());
        // Joins only the in-app ids with commas, then trims the trailing comma. For example,
        // ["a","b"] builds "a,b," and ends as "a,b", while an empty list stays "".
        String itemsid = "";
        for (int i = 0; i < inAppItemIds.size(); i++) {
            itemsid += inAppItemIds.get(i) + ",";
        }
        if (itemsid != null && !itemsid.equals("")) {
            itemsid = itemsid.substring(0, itemsid.length() - 1);
        }
        LogUtils.i(TAG, "querySkuDetails====== itemsid:" + itemsid);

        iapHelper.getProductsDetails(itemsid, new OnGetProductsDetailsListener() {

            @Override
            public void onGetProductsDetails(ErrorVo errorVo, ArrayList<ProductVo> arrayList) {
                LogUtils.i(TAG, "getProductsDetails errorVO.getErrorCode():" + errorVo.getErrorCode());
                if (null != arrayList) {
                    for (int i = 0; i < arrayList.size(); i++) {
                        LogUtils.i(TAG, arrayList.get(i).getJsonString());
                    }
                }
                // Code 0 delivers the converted products. The -1090 code and all other codes each
                // map to their own error code with a null list, and the helper's code is passed
                // along as the third argument.
                if (errorVo.getErrorCode() == 0) {
                    listener.onSkuDetailsResponse(GPCException.noneException(), convertSkuDetails(arrayList));
                } else if (errorVo.getErrorCode() == -1090) {
                    //another payment running
                    listener.onSkuDetailsResponse(GPCExceptionUtils.instantiatedException(
                            "120911",
                            "20", errorVo.getErrorCode()), null);
                } else {
                    listener.onSkuDetailsResponse(GPCExceptionUtils.instantiatedException(
                            "120902",
                            "20", errorVo.getErrorCode()), null);
                }
            }
        });

    }

    /**
     * queryPurchases：Get a list of owned products from Samsung IAP
     */
    @Override
    public void queryPurchases(final PaymentClientQueryPurchasesListener listener) {
        // Samsung Implementation start
        LogUtils.d(TAG, "Samsung pay queryPurchases");
        if (iapHelper == null) {
            initIapHelper();
        }
        LogUtils.d(TAG, "Samsung pay queryPurchases iapHelper != null");
        // Requests owned products of type "item" and reports them through the listener after
        // filtering.
        iapHelper.getOwnedList("item", new OnGetOwnedListListener() {

            @Override
            public void onGetOwnedList(ErrorVo errorVo, ArrayList<OwnedProductVo> arrayList) {
                LogUtils.d(TAG, "Samsung iapHelper.getOwnedList errorVO.getErrorCode():" + errorVo.getErrorCode());
                if (errorVo.getErrorCode() == 0) {
                    if (null != arrayList && arrayList.size() > 0) {
                        LogUtils.d(TAG, "Samsung iapHelper.getOwnedList size:" + arrayList.size());
                        List<OwnedProductVo> list = new ArrayList<OwnedProductVo>();
                        for (OwnedProductVo ownedProductVo : arrayList) {
                            LogUtils.d(TAG, "Samsung iapHelper.getOwnedList product:" + ownedProductVo.getJsonString());
                            // Only consumable products are kept, so owned non-consumables never
                            // reach the listener.
                            if (ownedProductVo.getIsConsumable()) {
                                LogUtils.d(TAG, "Samsung iapHelper.getOwnedList Consumable product:" + ownedProductVo.getJsonString());
                                list.add(ownedProductVo);
                            }
                        }
                        // When nothing survives filtering, the listener gets success with a null
                        // list rather than an empty one, so listeners must accept null.
                        if (null != list && list.size() > 0) {
                            listener.onQueryPurchasesFinished(GPCException.noneException(), convertOwnedProducts(list));
                        } else {
                            //no owned item
                            listener.onQueryPurchasesFinished(GPCException.noneException(), null);
                        }
                    } else {
                        //no owned item
                        listener.onQueryPurchasesFinished(GPCException.noneException(), null);
                    }
                } else if (errorVo.getErrorCode() == -1090) {
                    //another payment running
                    listener.onQueryPurchasesFinished(GPCExceptionUtils.instantiatedException(
                            "120910",
                            "20", errorVo.getErrorCode()), null);
                } else if (errorVo.getErrorCode() == -1002) {
                    // The -1002 code and the fallback branch below produce the same error code.
                    listener.onQueryPurchasesFinished(GPCExceptionUtils.instantiatedException(
                            "120903",
                            "20", errorVo.getErrorCode()), null);
                } else {
                    //other exception
                    listener.onQueryPurchasesFinished(GPCExceptionUtils.instantiatedException(
                            "120903",
                            "20", errorVo.getErrorCode()), null);
                }
            }
        });
        // Samsung Implementation end
    }

    /**
     * 處理購買, Consumable: 執行消耗 ("consumePurchase") 運營. <br>
     * NonConsumable: 回傳錯誤 <br>
     */
    @Override
    public void consume(final GPCPaymentClientPurchase gpcPaymentClientPurchase, final String payload, final PaymentClientConsumePurchaseListener listener) {
        // Samsung Implementation start
        LogUtils.d(TAG, "Samsung pay consume isConsumable:" + gpcPaymentClientPurchase.isConsumable());
        // Only consumables are sent to the helper. A non-consumable is answered at once with an
        // error, and the helper is never called.
        if (gpcPaymentClientPurchase.isConsumable()) {
            if (null == iapHelper) {
                initIapHelper();
            }
            LogUtils.d(TAG, "Samsung pay consume item:" + gpcPaymentClientPurchase.getSku());
            // Consumes by the purchase id. Every outcome hands the same purchase object back to
            // the listener.
            iapHelper.consumePurchasedItems(gpcPaymentClientPurchase.getPurchaseId(), new OnConsumePurchasedItemsListener() {

                @Override
                public void onConsumePurchasedItems(ErrorVo errorVO, ArrayList<ConsumeVo> arrayList) {
                    // A null ErrorVo is reported with the generic consume error code and no native
                    // code, because there is no code to attach.
                    if (null != errorVO) {
                        LogUtils.d(TAG, "Samsung pay consume errorVO.getErrorCode():" + errorVO.getErrorCode());
                        if (errorVO.getErrorCode() == 0) {

                            listener.onConsumeFinished(GPCException.noneException(), gpcPaymentClientPurchase);
                        } else if (errorVO.getErrorCode() == -1090) {
                            //another payment running
                            listener.onConsumeFinished(GPCExceptionUtils.instantiatedException(
                                    "120909",
                                    "20", errorVO.getErrorCode()),
                                    gpcPaymentClientPurchase);
                        } else {
                            //other exception
                            listener.onConsumeFinished(GPCExceptionUtils.instantiatedException(
                                    "120906",
                                    "20", errorVO.getErrorCode()),
                                    gpcPaymentClientPurchase);
                        }
                    } else {
                        //errorVO is null, other exception
                        listener.onConsumeFinished(GPCExceptionUtils.instantiatedException(
                                "120906",
                                "20"), gpcPaymentClientPurchase);
                    }
                }
            });
        } else {
            //non consumable
            listener.onConsumeFinished(GPCExceptionUtils.instantiatedException(
                    "120912",
                    "20"), gpcPaymentClientPurchase);
        }
        // Samsung Implementation end
    }

    /**
     * 不做確認，直接回傳成功
     */
    @Override
    public void acknowledgePurchase(final GPCPaymentClientPurchase purchase, final String payload, final PaymentClientAcknowledgePurchaseListener listener) {
        // Reports success immediately without calling the helper, whatever purchase or payload is
        // given.
        listener.onAcknowledgeFinished(GPCException.noneException());
    }

    /**
     * 購買交易：先向服務端取得訂單號，再以訂單號發起 Samsung IAP 支付<br>
     */
    @Override
    public void purchaseFlow(final String productId, final String purchaseFlowType, final String accountId, final String developerPayload, final PaymentClientPurchasedListener listener) {
        // Samsung Implementation start
        LogUtils.d(TAG, "purchaseFlow developPayload:" + developerPayload);
        // A second request while one is pending fails with "-2". It leaves the stored listener and
        // the state untouched, so the first purchase's listener still gets its own result.
        if (purchaseState == 4) {
            listener.onPurchased(GPCException.exception("-2"), null);
            return;
        }
        // The state is set before the order request. Every later outcome, including order failure,
        // goes through notifyPurchased, which resets it.
        purchaseState = 4;
        purchasedListener = listener;
        requestOrderSign(productId, developerPayload, new OrderSignListener() {
            @Override
            public void onOrderSigned(GPCException exception, final String orderNumber) {
                // Payment starts only with no error and a non-empty order number. Anything else
                // falls through to the order failure below.
                if (exception.isNone() && !TextUtils.isEmpty(orderNumber)) {
                    LogUtils.d(TAG, "Samsung pay orderNumber:" + orderNumber);
                    // The order number is passed as the pass-through parameter, and the helper
                    // returns it on the purchase for the check further down.
                    iapHelper.startPayment(productId, orderNumber, false, new OnPaymentListener() {

                        @Override
                        public void onPayment(ErrorVo errorVO, PurchaseVo purchaseVO) {
                            if (null != errorVO) {
                                LogUtils.d(TAG, errorVO.dump());
                                if (errorVO.getErrorCode() == 0) {
                                    LogUtils.d(TAG, "Samsung pay queryPurchases IAP_ERROR_NONE" + orderNumber);
                                    // Accepts the payment only if the returned pass-through equals
                                    // the order number. For example, order "A1" returned as "A1"
                                    // gives a one-item purchase list, while "A2" takes the
                                    // mismatch branch.
                                    if (null != purchaseVO && null != orderNumber && null != purchaseVO.getPassThroughParam() && orderNumber.equals(purchaseVO.getPassThroughParam())) {
                                        LogUtils.d(TAG, "Samsung pay queryPurchases ====" + purchaseVO.getPassThroughParam());
                                        List<PurchaseVo> list = new ArrayList<>();
                                        list.add(purchaseVO);
                                        notifyPurchased(GPCException.noneException(), convertPurchases(list));
                                    } else {
                                        //orderNumber is not consistent
                                        LogUtils.e(TAG, "passThroughParam is mismatched!");
                                        notifyPurchased(GPCExceptionUtils.instantiatedException("120908", "10"), null);
                                    }
                                } else if (errorVO.getErrorCode() == 1) {
                                    // Code 1, logged as canceled, is reported as "-3". The -1090
                                    // code is reported as "-4", and both carry a null purchase
                                    // list.
                                    LogUtils.d(TAG, "Samsung pay queryPurchases IAP_PAYMENT_IS_CANCELED " + errorVO.getErrorCode());
                                    notifyPurchased(GPCException.exception("-3"), null);
                                } else if (errorVO.getErrorCode() == -1090) {
                                    LogUtils.e(TAG, "Samsung pay queryPurchases IAP_ERROR_ANOTHER_OPERATION_RUNNING " + errorVO.getErrorCode());
                                    //another payment running
                                    notifyPurchased(GPCException.exception("-4"), null);
                                } else {
                                    LogUtils.d(TAG, "Samsung pay queryPurchases Other Error " + errorVO.getErrorCode());
                                    //other exception
                                    notifyPurchased(GPCExceptionUtils.instantiatedException("120907", "10", errorVO.getErrorCode()), null);
                                }
                            } else {
                                //errorVO is null, other exception
                                notifyPurchased(GPCExceptionUtils.instantiatedException("120901", "10"), null);
                            }
                        }
                    });
                }else {
                    // Reached when the order number could not be obtained, so no payment was
                    // started. The state is still reset through notifyPurchased.
                    notifyPurchased(GPCExceptionUtils.instantiatedException("120904", "20"), null);
                }

            }
        });
        // Samsung Implementation end
    }
}
