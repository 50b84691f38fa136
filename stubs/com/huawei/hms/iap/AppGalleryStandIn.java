/*
 * Stand-in for the Huawei AppGallery store behind the HMS IAP stand-in. It lists no product and owns
 * nothing, and its payment screen comes back cancelled (unpaid, 60000), until a test's own call
 * (addProduct, payNextFlow) says otherwise. The payment screen is an activity started for a result;
 * its result intent is takeResult(), which the game hands back through onActivityResult.
 */
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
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
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AppGalleryStandIn {
    public static final String ACTION_PAY = "com.huawei.hms.iap.standin.PAY";
    private static final Map<String, ProductInfo> products = new LinkedHashMap<>();
    private static final List<JSONObject> owned = new ArrayList<>();
    private static boolean payNext;
    private static Intent result;
    private static int orders;

    private AppGalleryStandIn() {
    }

    public static synchronized void reset() {
        products.clear();
        owned.clear();
        payNext = false;
        result = null;
    }

    /** Lists a product (price type 0 consumable, 2 subscription) with its price. */
    public static synchronized void addProduct(String productId, int priceType, long microsPrice, String currency) {
        ProductInfo p = new ProductInfo();
        p.setProductId(productId);
        p.setPriceType(priceType);
        p.setMicrosPrice(microsPrice);
        p.setOriginalMicroPrice(microsPrice);
        p.setCurrency(currency);
        p.setPrice(String.format(java.util.Locale.US, "%s %.2f", currency, microsPrice / 1_000_000d));
        p.setOriginalLocalPrice(p.getPrice());
        p.setProductName(productId);
        p.setProductDesc(productId);
        products.put(productId, p);
    }

    public static synchronized void payNextFlow() {
        payNext = true;
    }

    /** The result intent of the last payment screen, once. */
    public static synchronized Intent takeResult() {
        Intent r = result;
        result = null;
        return r;
    }

    static synchronized void pay(String packageName, PurchaseIntentReq req) {
        Intent data = new Intent();
        if (!payNext) {
            data.putExtra("returnCode", 60000);
        } else {
            payNext = false;
            int n = ++orders;
            try {
                JSONObject p = new JSONObject().put("orderId", "HW" + n).put("packageName", packageName)
                        .put("productId", req.getProductId()).put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 0).put("developerPayload", req.getDeveloperPayload())
                        .put("purchaseToken", Integer.toHexString((req.getProductId() + n).hashCode()) + "." + n)
                        .put("kind", req.getPriceType());
                owned.add(p);
                // The signature is a hex hash of the purchase data, not a signature made with the
                // store's private key as in HMS.
                data.putExtra("returnCode", 0).putExtra("inAppPurchaseData", p.toString())
                        .putExtra("inAppDataSignature", Integer.toHexString(p.toString().hashCode()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        result = data;
    }

    static final class Client implements IapClient {
        private final String packageName;

        Client(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public Task<IsEnvReadyResult> isEnvReady() {
            // Always ready, in country US, in this stub, unlike HMS, whose check fails when no
            // Huawei account is signed in.
            IsEnvReadyResult r = new IsEnvReadyResult();
            r.setReturnCode(0);
            r.setCountry("US");
            return Task.success(r);
        }

        @Override
        public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
            if (!products.containsKey(req.getProductId())) {
                return Task.failure(new IapApiException(new Status(60003, "product not exist", null)));
            }
            // The purchase is settled here, as the intent is made and before any screen is shown;
            // in HMS it is settled only once the user pays on the store's screen.
            pay(packageName, req);
            PurchaseIntentResult r = new PurchaseIntentResult();
            r.setReturnCode(0);
            r.setStatus(new Status(0, "", new Intent(ACTION_PAY).putExtra("productId", req.getProductId())));
            return Task.success(r);
        }

        @Override
        public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
            // The request's continuation token is ignored: every match comes back in one page, and
            // the result sets no token.
            List<String> data = new ArrayList<>(), signatures = new ArrayList<>(), items = new ArrayList<>();
            synchronized (AppGalleryStandIn.class) {
                for (JSONObject p : owned) {
                    if (p.optInt("kind") != req.getPriceType()) continue;
                    data.add(p.toString());
                    signatures.add(Integer.toHexString(p.toString().hashCode()));
                    items.add(p.optString("productId"));
                }
            }
            OwnedPurchasesResult r = new OwnedPurchasesResult();
            r.setReturnCode(0);
            r.setInAppPurchaseDataList(data);
            r.setInAppSignature(signatures);
            r.setItemList(items);
            return Task.success(r);
        }

        @Override
        public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
            ConsumeOwnedPurchaseResult r = new ConsumeOwnedPurchaseResult();
            r.setReturnCode(60052);
            r.setErrMsg("product not owned");
            synchronized (AppGalleryStandIn.class) {
                for (Iterator<JSONObject> it = owned.iterator(); it.hasNext(); ) {
                    if (it.next().optString("purchaseToken").equals(req.getPurchaseToken())) {
                        it.remove();
                        r.setReturnCode(0);
                        r.setErrMsg("");
                    }
                }
            }
            return Task.success(r);
        }

        @Override
        public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
            List<ProductInfo> list = new ArrayList<>();
            synchronized (AppGalleryStandIn.class) {
                for (String id : req.getProductIds()) {
                    ProductInfo p = products.get(id);
                    if (p != null && p.getPriceType() == req.getPriceType()) list.add(p);
                }
            }
            ProductInfoResult r = new ProductInfoResult();
            r.setReturnCode(0);
            r.setProductInfoList(list);
            return Task.success(r);
        }

        @Override
        public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
            PurchaseResultInfo r = new PurchaseResultInfo();
            r.setReturnCode(data.getIntExtra("returnCode", 1));
            r.setInAppPurchaseData(data.getStringExtra("inAppPurchaseData"));
            r.setInAppDataSignature(data.getStringExtra("inAppDataSignature"));
            return r;
        }
    }
}
