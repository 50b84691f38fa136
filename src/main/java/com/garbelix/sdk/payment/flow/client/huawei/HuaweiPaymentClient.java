/*
 * Adapts the HMS in-app purchase client to the SDK's IGPCPaymentClient interface. Each call turns
 * asynchronous library Tasks into listener callbacks that carry a GPCException. init must run
 * first: it creates iapClient and moves initState to 3, and the two query methods refuse to run in
 * any other state. purchaseFlow starts the payment screen and records a PendingPurchase keyed by
 * product id. The host activity must forward its results to onActivityResult, which matches the
 * result back to that entry and its listener. Login and agreement screens are launched as
 * resolutions under separate request codes, and their outcomes also come back through
 * onActivityResult.
 */
package com.garbelix.sdk.payment.flow.client.huawei;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentClientSkuDetails;
import com.garbelix.sdk.payment.flow.client.IGPCPaymentClient;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientAcknowledgePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientConsumePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientInitializeListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientPurchasedListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQueryPurchasesListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQuerySkuDetailsResponseListener;
import com.garbelix.util.LogUtils;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HuaweiPaymentClient implements IGPCPaymentClient {

    private static final String TAG = "HuaweiPaymentClient";

    /**
     * Price type sent to the library for in-app items; subscriptions use the literal 2 throughout.
     * Within this class only 0 and 2 are ever passed, and any other product-type string is logged
     * and treated as 0.
     */
    private static final int PRICE_TYPE_IN_APP = 0;
    /**
     * Request codes that onActivityResult dispatches on. BUY carries payment results. LOGIN and
     * AGREEMENT come from purchase-time or error-time resolutions, and their results are only
     * logged. The two INIT_ codes come from init and finish initialization. They must not clash
     * with the host activity's own request codes.
     */
    public static final int REQ_CODE_BUY = 19005;
    public static final int REQ_CODE_LOGIN = 19006;
    public static final int REQ_CODE_AGREEMENT = 19008;
    public static final int REQ_CODE_INIT_AGREEMENT = 19009;
    public static final int REQ_CODE_INIT_LOGIN = 19007;

    /**
     * Returned by isAvailable for every product; nothing in this class changes it from true.
     */
    public static boolean available = true;
    /**
     * When set, init launches the login or agreement screen for the not-logged-in and agreement
     * statuses; left false, init reports success without showing any UI.
     */
    public static boolean autoResolveLogin;
    /**
     * Guards destroy; unless set, destroy leaves the singleton in place.
     */
    public static boolean destroyEnabled;

    /**
     * Created in init and dereferenced by purchaseFlow, the queries and consume. Only the two
     * query methods check initState first, so purchaseFlow and consume need init to have run
     * beforehand.
     */
    public IapClient iapClient;
    /**
     * Used to create the IAP client and as the host for every resolution screen. getInstance
     * builds a new client whenever a different Activity object is passed.
     */
    public Activity activity;
    /**
     * Most recently started purchase, used as a fallback in onActivityResult when the returned sku
     * is not in pendingPurchases, including when the result intent is null.
     */
    public PendingPurchase pendingPurchase;

    public static HuaweiPaymentClient instance;
    /**
     * Kept so onActivityResult can report the final init result after a login or agreement screen
     * started by init.
     */
    public PaymentClientInitializeListener initListener;

    //初始化状态，1：未初始化，2：正在初始化，3：初始化完成，-1：初始化失败。
    public int initState = 1;
    /**
     * Recorded on init failure and static, so they outlive a replaced instance; the ApiException
     * branch fills lastStatus from the code alone.
     */
    public static IapApiException lastApiException;
    public static Status lastStatus;

    /**
     * Synthetic codes reported as decimal strings when the library gives none. NOT_READY is used
     * when initState is not 3. INIT_FAILED is used when init throws synchronously. UNKNOWN covers
     * null results, non-API exceptions and a missing result intent.
     */
    public static final int ERROR_NOT_READY = 999997;
    public static final int ERROR_INIT_FAILED = 999998;
    public static final int ERROR_UNKNOWN = 999999;

    /**
     * Keyed by product id. Starting the same sku again before its result arrives overwrites the
     * earlier entry, and onActivityResult removes an entry once it has been matched.
     */
    public Map<String, PendingPurchase> pendingPurchases = new HashMap<>();

    /**
     * Does not create the IAP client; that happens in init.
     */
    public HuaweiPaymentClient(Activity activity){
        this.activity = activity;
    }

    /**
     * Reuses the singleton only for the identical Activity object. A new activity gets a fresh
     * client with initState 1 and empty pending state, so init must run again.
     */
    public static HuaweiPaymentClient getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new HuaweiPaymentClient(activity);
        }
        return instance;
    }

    @Override
    public boolean isAvailable(String productID, boolean isSubItem) {
        if(available) {
            LogUtils.i(TAG, "hasResolution");
            return true;
        }
        return false;
    }

    @Override
    public void init(final PaymentClientInitializeListener listener) {
        LogUtils.d(TAG, "init");
        initState = 2;
        initListener = listener;
        try {
            // Get an instance of the IapClient object.
            iapClient = Iap.getIapClient(activity);
            // Asynchronous; initState stays 2 until one of the two callbacks fires.
            Task<IsEnvReadyResult> task = iapClient.isEnvReady();
            task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
                @Override
                public void onSuccess(IsEnvReadyResult result) {
                    LogUtils.i(TAG, "isEnvReady, success");
                    LogUtils.i(TAG, "init success");
//                    收集华为返回的统计数据
                    LogUtils.i(TAG, "getCountry:" + result.getCountry());
                    LogUtils.i(TAG, "getCarrierId:" + result.getCarrierId());
                    LogUtils.i(TAG, "getReturnCode:" + result.getReturnCode());
                    initState = 3;
                    listener.onInitialized(GPCException.noneException());
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    LogUtils.e(TAG, "isEnvReady, failed", e);
                    // Tested before the general ApiException branch, so the login and agreement
                    // codes are recognized here and treated as non-fatal.
                    if(e instanceof IapApiException) {
                        IapApiException apiException = (IapApiException)e;
                        lastApiException = apiException;
                        lastStatus = apiException.getStatus();
                        if(60050 == apiException.getStatusCode()) {
                            LogUtils.i(TAG, "user not login");
                            // The login screen's outcome arrives in onActivityResult under
                            // REQ_CODE_INIT_LOGIN, which sets initState again and calls
                            // initListener.
                            if(autoResolveLogin) {
                                startResolution(apiException.getStatus(), REQ_CODE_INIT_LOGIN);
                            }
                            // 未登录时仍视为初始化完成
                            initState = 3;
                            listener.onInitialized(GPCException.noneException());
                        } else if(60055 == apiException.getStatusCode()) {
                            LogUtils.i(TAG, "user not accept agreement");
                            if(autoResolveLogin) {
                                startResolution(apiException.getStatus(),REQ_CODE_INIT_AGREEMENT);
                            }
                            // 未同意协议时仍视为初始化完成
                            initState = 3;
                            listener.onInitialized(GPCException.noneException());
                        } else {
                            initState = -1;
                            // 60050 and 60055 are handled above, so handleException only logs here
                            // and returns the status code without launching anything.
                            int errorCode = handleException(e);
                            listener.onInitialized(GPCException.exception(String.valueOf(errorCode)));
                        }
                    } else if(e instanceof ApiException) {
                        ApiException apiException = (ApiException)e;
                        int errorCode = apiException.getStatusCode();
                        String suggest = apiException.getStatusMessage();
                        lastStatus = new Status(errorCode);
                        initState = -1;
                        listener.onInitialized(GPCException.exception(String.valueOf(errorCode)).suggestion(suggest));
                    } else {
                        initState = -1;
                        listener.onInitialized(GPCException.exception(String.valueOf(ERROR_UNKNOWN)).suggestion(e.getLocalizedMessage()));
                    }
                }
            });
        } catch (Exception e) {
            // Reached when getIapClient or the task setup throws synchronously rather than through
            // the failure callback.
            LogUtils.e(TAG, "init failed", e);
            initState = -1;
            listener.onInitialized(GPCException.exception(String.valueOf(ERROR_INIT_FAILED)));
        }

    }

    @Override
    public void purchaseFlow(final String productId, final String productType, final String objectId, final String developerPayload, final PaymentClientPurchasedListener listener) {
        LogUtils.i(TAG, "purchaseFlow:" + productId);
        int purchaseFlowType = PRICE_TYPE_IN_APP;
        if("inapp".equals(productType)) {
            purchaseFlowType = PRICE_TYPE_IN_APP;
        } else if("subs".equals(productType)) {
            // 2：订阅类型
            purchaseFlowType = 2;
        } else {
            LogUtils.e(TAG,  "Error purchaseFlowType:" + productType);
        }
        // The developer payload travels with the purchase request; iapClient must already exist
        // from init.
        Task<PurchaseIntentResult> task = iapClient.createPurchaseIntent(buildPurchaseIntentReq(purchaseFlowType, productId, developerPayload));
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                LogUtils.i(TAG, "createPurchaseIntent, success");
                if (result == null) {
                    LogUtils.e(TAG, "result is null");
                    listener.onPurchased(GPCException.exception(String.valueOf(ERROR_UNKNOWN)), null);
                    return;
                }
                Status status = result.getStatus();
                if (status == null) {
                    LogUtils.e(TAG, "status is null");
                    listener.onPurchased(GPCException.exception(String.valueOf(ERROR_UNKNOWN)), null);
                    return;
                }
                // A nonzero return code is reported as its decimal string, and no payment screen
                // is started.
                if(result.getReturnCode() != 0) {
                    LogUtils.e(TAG, "purchaseFlow error:" + result.getReturnCode() + ",msg:" + result.getErrMsg());
                    listener.onPurchased(GPCException.exception(String.valueOf(result.getReturnCode())), null);
                    return;
                }
                // Login or agreement statuses open the matching screen; their results are only
                // logged in onActivityResult, and nothing here retries the purchase.
                if(60050 == status.getStatusCode()) {
                    LogUtils.i(TAG, "user not login");
                    startResolution(status, REQ_CODE_LOGIN);
                } else if(60055 == status.getStatusCode()) {
                    LogUtils.i(TAG, "user not accept agreement");
                    startResolution(status,REQ_CODE_AGREEMENT);
                }
                LogUtils.i(TAG, "purchaseFlow status.getStatusCode():" + status.getStatusCode());
                if (status.getStatusCode() != 0) {
                    startResolution(status, REQ_CODE_BUY);
                    listener.onPurchased(GPCException.exception(String.valueOf(ERROR_UNKNOWN)), null);
                }
                try {
                    // Launching the payment screen with REQ_CODE_BUY is what makes
                    // onActivityResult receive the purchase outcome for this call.
                    status.startResolutionForResult(activity, REQ_CODE_BUY);
                    // The entry links the later REQ_CODE_BUY result back to this call's listener
                    // and product type; onActivityResult looks it up by the sku parsed from the
                    // returned purchase data.
                    PendingPurchase pendingPurchase = new PendingPurchase();
                    pendingPurchase.objectId = objectId;
                    pendingPurchase.sku = productId;
                    pendingPurchase.purchasedListener = listener;
                    pendingPurchase.developerPayload = developerPayload;
                    pendingPurchase.productType = productType;
                    pendingPurchases.put(pendingPurchase.sku, pendingPurchase);
                    HuaweiPaymentClient.this.pendingPurchase = pendingPurchase;
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtils.e(TAG, "createPurchaseIntent, fail");
                // handleException returns the library status code, or ERROR_UNKNOWN for non-API
                // exceptions, and may open the login or agreement screen.
                int errorCode = handleException(e);
                listener.onPurchased(GPCException.exception(String.valueOf(errorCode)), null);
            }
        });
    }

    @Override
    public void queryPurchases(final PaymentClientQueryPurchasesListener listener) {
        LogUtils.d(TAG, "queryPurchases");

        if(3 != initState) {
            LogUtils.w(TAG, "not ready.initState:" + initState);
            listener.onQueryPurchasesFinished(GPCException.exception(String.valueOf(ERROR_NOT_READY)), null);
            return;
        }

        // Shared by both nested callbacks. The subscription query starts only inside the in-app
        // callback, so the two never append at the same time.
        final List<GPCPaymentClientPurchase> allPurchases = new ArrayList<GPCPaymentClientPurchase>();
        queryOwnedPurchases(PRICE_TYPE_IN_APP, new PaymentClientQueryPurchasesListener() {
            @Override
            public void onQueryPurchasesFinished(final GPCException exForInApp, List<GPCPaymentClientPurchase> purchaseList) {
                if (purchaseList != null) {
                    allPurchases.addAll(purchaseList);
                }

                // 2：订阅类型
                queryOwnedPurchases(2, new PaymentClientQueryPurchasesListener() {
                    @Override
                    public void onQueryPurchasesFinished(GPCException exForSub, List<GPCPaymentClientPurchase> purchaseList) {
                        if (purchaseList != null) {
                            allPurchases.addAll(purchaseList);
                        }
//                        如果有查询到数据, 则认为所有的操作都是成功的, 直接返回查询到的数据。
                        if (allPurchases.size() > 0) {
                            listener.onQueryPurchasesFinished(GPCException.noneException(), allPurchases);
                        } else {
                            if (exForInApp.isOccurred()) {
                                listener.onQueryPurchasesFinished(exForInApp, null);
                            } else {
                                listener.onQueryPurchasesFinished(exForSub, null);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Collects one price type across pages. Each page with data appends to the shared list, and a
     * non-empty continuation token re-requests with the same callback object. The listener is
     * called once, with the whole list, after the last page. A null result or null data lists
     * report no error with a null list; a nonzero return code reports that code.
     */
    public void queryOwnedPurchases(final int type, final PaymentClientQueryPurchasesListener listener) {
        final List<GPCPaymentClientPurchase> list = new ArrayList<GPCPaymentClientPurchase>();
        obtainOwnedPurchases(type, null, new IapApiCallback<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                if (result == null) {
                    LogUtils.w(TAG, "queryPurchases onSuccess, but result is null!");
                    //                        证明没有查询到数据
                    listener.onQueryPurchasesFinished(GPCException.noneException(), null);
                    return;
                }
                if(result.getReturnCode() != 0) {
                    LogUtils.e(TAG, "queryPurchases error:" + result.getReturnCode() + ",msg:" + result.getErrMsg());
                    listener.onQueryPurchasesFinished(GPCException.exception(String.valueOf(result.getReturnCode())), null);
                    return;
                }
                // 看下列表是否为空
                if (result.getInAppPurchaseDataList() != null && result.getInAppSignature() != null) {
                    List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
                    List<String> inAppSignature = result.getInAppSignature();
                    List<String> itemList = result.getItemList();

                    for (int i = 0; i < inAppPurchaseDataList.size(); i++) {
                        String inAppPurchaseData = inAppPurchaseDataList.get(i);
                        String signature = inAppSignature.get(i);
                        LogUtils.i(TAG, "Purchases itemId:" + itemList.get(i));
                        // The type label comes from the requested price type, not from the
                        // purchase data; 2 becomes "subs", and everything else becomes "inapp".
                        String productType = "inapp";
                        if (2 == type) {
                            productType = "subs";
                        } else if (PRICE_TYPE_IN_APP != type) {
                            LogUtils.e(TAG, "Error Type:" + type);
                        }
                        GPCPaymentClientPurchase gpcPurchase = new GPCPaymentClientPurchase(productType, inAppPurchaseData, signature);
                        list.add(gpcPurchase);
                    }

                    //判断ContinuationToken是否为空
                    if (!TextUtils.isEmpty(result.getContinuationToken())) {
                        LogUtils.d(TAG, "queryPurchases ContinuationToken is not null!");
                        //ContinuationToken不为空则需要循环查询
                        obtainOwnedPurchases(type, result.getContinuationToken(), this);
                    } else {
                        LogUtils.d(TAG, "queryPurchases finish!");
//                        证明查询已经结束
                        listener.onQueryPurchasesFinished(GPCException.noneException(), list);
                    }
                } else {
                    LogUtils.w(TAG, "queryPurchases onSuccess, but getInAppPurchaseDataList is null!");
//                        证明没有查询到数据
                    listener.onQueryPurchasesFinished(GPCException.noneException(), null);
                }
            }

            @Override
            public void onFail(Exception e) {
                int errorCode = handleException(e);
                listener.onQueryPurchasesFinished(GPCException.exception(String.valueOf(errorCode)), null);
            }
        });
    }

    /**
     * 已购商品列表查询请求。
     */
    public void obtainOwnedPurchases(int type, String continuationToken, final IapApiCallback listener) {
        Task<OwnedPurchasesResult> task = iapClient.obtainOwnedPurchases(buildOwnedPurchasesReq(type, continuationToken));
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                LogUtils.i(TAG, "obtainOwnedPurchases, success");
                listener.onSuccess(result);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtils.e(TAG, "obtainOwnedPurchases, fail", e);
                listener.onFail(e);
            }
        });
    }

    @Override
    public void consume(final GPCPaymentClientPurchase purchase, String developerPayload, final PaymentClientConsumePurchaseListener listener) {
        LogUtils.i(TAG, "consume");
        String purchaseToken = purchase.getToken();
        ConsumeOwnedPurchaseReq req = buildConsumeReq(purchaseToken, developerPayload);
        iapClient.consumeOwnedPurchase(req)
                .addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
                    @Override
                    public void onSuccess(ConsumeOwnedPurchaseResult result) {
                        LogUtils.i(TAG, "consumeOwnedPurchase success");
                        if (result == null) {
                            LogUtils.w(TAG, "consume onSuccess, but result is null!");
                        }
                        if (result.getReturnCode() != 0) {
                            LogUtils.w(TAG, "consume error:" + result.getReturnCode() + ",msg:" + result.getErrMsg());
                            listener.onConsumeFinished(GPCException.exception(String.valueOf(result.getReturnCode())), purchase);
                            return;
                        }
                        listener.onConsumeFinished(GPCException.noneException(), purchase);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        int errorCode = handleException(e);
                        listener.onConsumeFinished(GPCException.exception(String.valueOf(errorCode)), purchase);
                    }
                });
    }

    @Override
    public void acknowledgePurchase(GPCPaymentClientPurchase purchase, String developerPayload, PaymentClientAcknowledgePurchaseListener listener) {
        listener.onAcknowledgeFinished(GPCException.noneException());
    }

    @Override
    public void querySkuDetails(final List<String> inAppSkus, final List<String> subSkus, final PaymentClientQuerySkuDetailsResponseListener listener) {
        LogUtils.d(TAG, "querySkuDetails");

        if(3 != initState) {
            LogUtils.w(TAG, "not ready.initState:" + initState);
            listener.onSkuDetailsResponse(GPCException.exception(String.valueOf(ERROR_NOT_READY)), null);
            return;
        }

        final List<GPCPaymentClientSkuDetails> allSkuDetails = new ArrayList<GPCPaymentClientSkuDetails>();

        querySkuDetailsOfType(PRICE_TYPE_IN_APP, inAppSkus, new PaymentClientQuerySkuDetailsResponseListener() {

            @Override
            public void onSkuDetailsResponse(final GPCException exForInApp, List<GPCPaymentClientSkuDetails> skuDetailsForInApp) {
                if (skuDetailsForInApp != null) {
                    allSkuDetails.addAll(skuDetailsForInApp);
                }

                // 2：订阅类型
                querySkuDetailsOfType(2, subSkus, new PaymentClientQuerySkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(GPCException exForSubs, List<GPCPaymentClientSkuDetails> skuDetailsForSubs) {
                        if (skuDetailsForSubs != null) {
                            allSkuDetails.addAll(skuDetailsForSubs);
                        }
//                        如果有查询到数据,则任务所有的操作都是成功的,直接返回查询到的数据
                        if (allSkuDetails.size() > 0) {
                            listener.onSkuDetailsResponse(GPCException.noneException(), allSkuDetails);
                        } else {
                            if (exForInApp.isOccurred()) {
                                listener.onSkuDetailsResponse(exForInApp, null);
                            } else {
                                listener.onSkuDetailsResponse(exForSubs, null);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * One request per price type with no paging. Each returned ProductInfo is wrapped with the
     * "inapp" or "subs" label derived from the requested type. A null result or a null product
     * list reports no error with a null list.
     */
    private void querySkuDetailsOfType(final int type, List<String> skus, final PaymentClientQuerySkuDetailsResponseListener listener) {
        obtainProductInfo(type, skus, new IapApiCallback<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                if (result == null) {
                    LogUtils.w(TAG, "querySkuDetails onSuccess, but result is null!");
//                    证明没有查询到数据
                    listener.onSkuDetailsResponse(GPCException.noneException(), null);
                    return;
                }
                if(result.getReturnCode() != 0) {
                    LogUtils.e(TAG, "querySkuDetails error:" + result.getReturnCode() + ",msg:" + result.getErrMsg());
                    listener.onSkuDetailsResponse(GPCException.exception(String.valueOf(result.getReturnCode())), null);
                    return;
                }
                // 看下列表是否为空
                if (result.getProductInfoList() == null) {
                    LogUtils.w(TAG, "querySkuDetails onSuccess, but getProductInfoList is null!");
//                    证明没有查询到数据
                    listener.onSkuDetailsResponse(GPCException.noneException(), null);
                    return;
                }
                Iterator<ProductInfo> productInfoIt = result.getProductInfoList().iterator();
                List<GPCPaymentClientSkuDetails> list = new ArrayList<>();
                while (productInfoIt.hasNext()) {
                    ProductInfo productInfo = productInfoIt.next();
                    String productType = "inapp";
                    if (2 == type) {
                        productType = "subs";
                    } else if (PRICE_TYPE_IN_APP != type) {
                        LogUtils.e(TAG, "Error Type:" + type);
                    }
                    GPCPaymentClientSkuDetails skuDetails = new GPCPaymentClientSkuDetails(productType, productInfo);
                    list.add(skuDetails);
                }
                listener.onSkuDetailsResponse(GPCException.noneException(), list);
            }

            @Override
            public void onFail(Exception e) {
                int errorCode = handleException(e);
                listener.onSkuDetailsResponse(GPCException.exception(String.valueOf(errorCode)), null);
            }
        });
    }

    /**
     * 查询商品详情信息
     */
    public void obtainProductInfo(int type, List<String>skuIds, final IapApiCallback listener) {
        Task<ProductInfoResult> task = iapClient.obtainProductInfo(buildProductInfoReq(type, skuIds));
        task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                LogUtils.i(TAG, "obtainProductInfo, success");
                listener.onSuccess(result);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtils.e(TAG, "obtainProductInfo, fail");
                listener.onFail(e);
            }
        });
    }

    @Override
    public void destroy() {
        if(!destroyEnabled) {
            return;
        }
        LogUtils.i(TAG, "destroy");
        instance = null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i(TAG, "requestCode:" + requestCode);

        if(requestCode == REQ_CODE_BUY) {
            // Without an intent the sku is unknown, so the error goes to the most recently started
            // purchase's listener.
            if (data == null) {
                LogUtils.e(TAG, "onActivityResult REQ_CODE_BUY data is null！");
                pendingPurchase.purchasedListener.onPurchased(GPCException.exception(String.valueOf(ERROR_UNKNOWN)), null);
                return true;
            }
            // A client is obtained from the library again here, so parsing does not depend on
            // iapClient.
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data);
            LogUtils.i(TAG, "onActivityResult purchaseResultInfo.getReturnCode():" + purchaseResultInfo.getReturnCode());
            String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
            // 签名，验证
            String signature = purchaseResultInfo.getInAppDataSignature();
            // Built only to read the sku for the lookup; it is rebuilt below with the pending
            // entry's product type.
            GPCPaymentClientPurchase gpcPurchase = new GPCPaymentClientPurchase(null, inAppPurchaseData, signature);
            LogUtils.i(TAG, "onActivityResult REQ_CODE_BUY:" + gpcPurchase.getSku());
            PendingPurchase pendingPurchase;
            // A matched entry is removed from the map. An unmatched sku falls back to the last
            // started purchase, which stays in the map.
            if (!pendingPurchases.containsKey(gpcPurchase.getSku())) {
                LogUtils.w(TAG, "onActivityResult REQ_CODE_BUY not contain listener. sku:" + gpcPurchase.getSku());
                pendingPurchase = this.pendingPurchase;
            } else {
                pendingPurchase = pendingPurchases.remove(gpcPurchase.getSku());
            }
            PaymentClientPurchasedListener listener = pendingPurchase.purchasedListener;
            gpcPurchase = new GPCPaymentClientPurchase(pendingPurchase.productType, inAppPurchaseData, signature);

            // 60000 is reported as "-3" USER_CANCELED with no list. 0 is success with the one
            // purchase. -1, 1 and 60051 are reported as "-5" PRODUCT_OWNED wrapping the original
            // code, yet still carry the purchase so the caller can act on it; for example, 60051
            // gives an outer "-5" with an inner "60051" plus one purchase. Any other code is
            // reported as its decimal string with no list.
            switch (purchaseResultInfo.getReturnCode()) {
                case 60000:
                    listener.onPurchased(GPCException.exception("-3", "USER_CANCELED"), null);
                    break;
                case 0:
                case -1:
                case 1:
                case 60051:
                    List<GPCPaymentClientPurchase> list = new ArrayList<>();
                    list.add(gpcPurchase);
                    if(purchaseResultInfo.getReturnCode() == 0) {
                        listener.onPurchased(GPCException.noneException(), list);
                    } else {
                        listener.onPurchased(GPCException.exception("-5", "", "PRODUCT_OWNED", GPCException.exception(String.valueOf(purchaseResultInfo.getReturnCode()))), list);
                    }
                    break;
                default:
                    listener.onPurchased(GPCException.exception(String.valueOf(purchaseResultInfo.getReturnCode())), null);
                    break;
            }
            return true;
        }

        if(requestCode == REQ_CODE_INIT_LOGIN) {
//            这个是初始化时的登录返回的结果
            int retCode = IapClientHelper.parseRespCodeFromIntent(data);
            if(data != null) {
                retCode = data.getIntExtra("returnCode", -1);
            }
            LogUtils.i(TAG, "returnCode:" + retCode);
            if (initListener == null) {
                LogUtils.w(TAG, "initListener is null.");
                return true;
            }
            // 0 finishes init with state 3; anything else sets state -1 and reports "120311"
            // wrapping the returned code.
            if(retCode == 0) {
                initState = 3;
                initListener.onInitialized(GPCException.noneException());
            } else {
//                用户未登录
                initState = -1;
                initListener.onInitialized(GPCException.exception("120311","","10", GPCException.exception(String.valueOf(retCode))));
            }
            return true;
        }

        if(requestCode == REQ_CODE_INIT_AGREEMENT) {
//            这个是初始化时的同意协议返回的结果
            int retCode = IapClientHelper.parseRespCodeFromIntent(data);
            if(data != null) {
                retCode = data.getIntExtra("returnCode", -1);
            }
            LogUtils.i(TAG, "returnCode:" + retCode);
            if (initListener == null) {
                LogUtils.w(TAG, "initListener is null.");
                return true;
            }
            if(retCode == 0) {
                initState = 3;
                initListener.onInitialized(GPCException.noneException());
            } else {
//                用户未同意协议
                initState = -1;
                initListener.onInitialized(GPCException.exception("60055","","10", GPCException.exception(String.valueOf(retCode))));
            }
            return true;
        }

        // Purchase-time login and agreement results are only logged. initState and the pending
        // purchase are left unchanged, and the purchase is not restarted.
        if(requestCode == REQ_CODE_LOGIN || requestCode == REQ_CODE_AGREEMENT) {
            int retCode = IapClientHelper.parseRespCodeFromIntent(data);
            if(data != null) {
                retCode = data.getIntExtra("returnCode", -1);
            }
            LogUtils.i(TAG, "returnCode:" + retCode);
            if(retCode == 0) {
                LogUtils.i(TAG, "login success.");
            } else {
//                用户未登录
                LogUtils.i(TAG, "login failed." + retCode);
            }
            return true;
        }
        return false;
    }

    /**
     * Per-purchase context captured in purchaseFlow; onActivityResult reads its listener and
     * productType when matching a payment result.
     */
    public static class PendingPurchase {
        public String objectId;
        public String sku;
        public PaymentClientPurchasedListener purchasedListener;
        public String developerPayload;
        public String productType;
    }

    /**
     *
     * @param type Product type，
     *             0：consumable
     *             1：non-consumable
     *             2：auto-renewable subscription
     *             3：non-renewable subscription
     * @param skuIds Product ID list
     */
    private ProductInfoReq buildProductInfoReq(int type, List<String>skuIds) {
        ProductInfoReq productInfoReq = new ProductInfoReq();
        // Set the product type.
        productInfoReq.setPriceType(type);
        productInfoReq.setProductIds(skuIds);
        return productInfoReq;
    }

    /**
     * The developer payload is sent as the request's developer challenge.
     */
    private ConsumeOwnedPurchaseReq buildConsumeReq(String purchaseToken, String developerPayload) {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(purchaseToken);
        req.setDeveloperChallenge(developerPayload);
        return req;
    }

    /**
     * Static because it reads no instance state; priceType is 0 or 2 as chosen in purchaseFlow.
     */
    private static PurchaseIntentReq buildPurchaseIntentReq(int priceType, String productId, String developerPayload) {
        PurchaseIntentReq req = new PurchaseIntentReq();
        // Specify the price type and product ID.
        req.setPriceType(priceType);
        req.setProductId(productId);
        req.setDeveloperPayload(developerPayload);
        return req;
    }

    /**
     * A null continuationToken requests the first page; later pages pass the token from the
     * previous result.
     */
    public OwnedPurchasesReq buildOwnedPurchasesReq(int type, String continuationToken) {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        // 0 - consumable；1 - non-consumable；2 - auto-renewable subscription；3 - non-renewable subscription
        req.setPriceType(type);
        req.setContinuationToken(continuationToken);
        return req;
    }

    /**
     * Adapter used by obtainOwnedPurchases and obtainProductInfo so their callers get success and
     * failure in one object; onSuccess may be handed a null result.
     */
    public interface IapApiCallback<T> {
        void onSuccess(T result);
        void onFail(Exception e);
    }

    /**
     * Uses this instance's activity as the host for any resolution screen.
     */
    public int handleException(Exception e) {
        return handleApiException(activity, e);
    }

    /**
     * For IapApiException it logs a label for known codes and, for 60050 and 60055, opens the
     * login or agreement screen under REQ_CODE_LOGIN or REQ_CODE_AGREEMENT. It then returns the
     * status code. For example, 60005 logs a network error and returns 60005, which callers report
     * as "60005". Other ApiExceptions return their status code, and any other exception returns
     * ERROR_UNKNOWN.
     */
    public static int handleApiException(Activity activity, Exception e) {
        if (e instanceof IapApiException) {
            IapApiException iapApiException = (IapApiException) e;
            LogUtils.e(TAG, " exceptionHandle returnCode: " + iapApiException.getStatusCode());
            switch (iapApiException.getStatusCode()) {
                case 60050:
                    LogUtils.e(TAG, "ORDER_HWID_NOT_LOGIN!");
                    startResolutionForResult(activity, iapApiException.getStatus(), REQ_CODE_LOGIN);
                    break;
                case 60055:
                    LogUtils.e(TAG, "ORDER_NOT_ACCEPT_AGREEMENT!");
                    startResolutionForResult(activity, iapApiException.getStatus(), REQ_CODE_AGREEMENT);
                    break;
                case -1:
                    LogUtils.e(TAG, "ORDER_STATE_FAILED!");
                    break;
                case 60051:
                    LogUtils.e(TAG, "Product already owned error!");
                    break;
                case 60052:
                    LogUtils.e(TAG, "Product not owned error!");
                    break;
                case 60053:
                    LogUtils.e(TAG, "Product consumed error!");
                    break;
                case 60054:
                    LogUtils.e(TAG, "Order account area not supported error!");
                    break;
                case 60020:
                    LogUtils.e(TAG, "Order vr uninstall error!");
                    break;
                case 60001:
                    LogUtils.e(TAG, "Order state param error!");
                    break;
                case 60005:
                    LogUtils.e(TAG, "Order state net error!");
                    break;
                case 1:
                    LogUtils.e(TAG, "ORDER_STATE_DEFAULT_CODE!");
                    break;
                case 60000:
                    LogUtils.e(TAG, "Order has been canceled!");
                    break;
                default:
                    LogUtils.e(TAG, "Order unknown error!");
                    break;
            }

            return iapApiException.getStatusCode();
        }
        else if(e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            LogUtils.e(TAG, "", e);
            return apiException.getStatusCode();
        } else {
            LogUtils.e(TAG, "Unknown error!", e);
        }
        return ERROR_UNKNOWN;
    }

    /**
     * Shorthand that hosts the resolution screen on this instance's activity.
     */
    public void startResolution(Status status, int requestCode) {
        startResolutionForResult(activity, status, requestCode);
    }

    /**
     * A null status or one without a resolution is logged and nothing is launched. A launch that
     * throws is caught and logged. In these cases no result reaches onActivityResult, and the
     * caller is not told.
     */
    public static void startResolutionForResult(Activity activity, Status status, int requestCode) {
        if (status == null) {
            Log.e(TAG, "status is null");
            return;
        }
        if (status.hasResolution()) {
            try {
                status.startResolutionForResult(activity, requestCode);
            } catch (Exception exp) {
                LogUtils.e(TAG, "startResolutionForResult error", exp);
            }
        } else {
            LogUtils.e(TAG, "startResolutionForResult intent is null");
        }
    }
}
