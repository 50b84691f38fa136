/*
 * Stand-in for the Galaxy Store behind the Samsung IAP Helper stand-in. It lists no product and owns
 * nothing, and a payment ends cancelled (unpaid), until a test's own call (addProduct, payNextFlow)
 * says otherwise.
 */
package com.samsung.android.sdk.iap.lib.helper;

import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class GalaxyStoreStandIn {
    private static final Map<String, JSONObject> products = new LinkedHashMap<>();
    private static final List<JSONObject> owned = new ArrayList<>();
    private static boolean payNext;
    private static int orders;

    private GalaxyStoreStandIn() {
    }

    public static synchronized void reset() {
        products.clear();
        owned.clear();
        payNext = false;
    }

    /** Lists a consumable item with its price. */
    public static synchronized void addProduct(String itemId, double price, String currencyCode) {
        try {
            products.put(itemId, new JSONObject().put("mItemId", itemId).put("mItemName", itemId)
                    .put("mItemPrice", price).put("mCurrencyCode", currencyCode)
                    .put("mItemPriceString", String.format(Locale.US, "%s %.2f", currencyCode, price))
                    .put("mItemDesc", itemId).put("mType", "item").put("mConsumableYN", true));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The next payment is made by the user. */
    public static synchronized void payNextFlow() {
        payNext = true;
    }

    static final class Answer<T> {
        final int code;
        final String message;
        final ArrayList<T> list;

        Answer(int code, String message, ArrayList<T> list) {
            this.code = code;
            this.message = message;
            this.list = list;
        }
    }

    static final class Payment {
        final int code;
        final String message;
        final PurchaseVo purchase;

        Payment(int code, String message, PurchaseVo purchase) {
            this.code = code;
            this.message = message;
            this.purchase = purchase;
        }
    }

    static synchronized ArrayList<ProductVo> details(String csv) {
        ArrayList<ProductVo> out = new ArrayList<>();
        // An empty string splits to a single empty id that matches no product, so nothing is
        // returned, whereas Samsung IAP takes an empty id list to mean every item.
        for (String id : csv == null ? new String[0] : csv.split(",")) {
            JSONObject p = products.get(id.trim());
            if (p != null) out.add(new ProductVo(p.toString()));
        }
        return out;
    }

    static synchronized ArrayList<OwnedProductVo> owned(String type) {
        ArrayList<OwnedProductVo> out = new ArrayList<>();
        // Only an exact type match counts, so "all" returns nothing here, whereas Samsung IAP
        // returns every owned product for that type.
        for (JSONObject o : owned) if (type.equals(o.optString("mType"))) out.add(new OwnedProductVo(o.toString()));
        return out;
    }

    static synchronized Answer<ConsumeVo> consume(String purchaseIds) {
        ArrayList<ConsumeVo> out = new ArrayList<>();
        for (String id : purchaseIds.split(",")) {
            boolean found = false;
            for (Iterator<JSONObject> it = owned.iterator(); it.hasNext(); ) {
                if (it.next().optString("mPurchaseId").equals(id)) {
                    it.remove();
                    found = true;
                }
            }
            out.add(new ConsumeVo("{\"mPurchaseId\":\"" + id + "\",\"mStatusCode\":" + (found ? 0 : 1) + "}"));
        }
        return new Answer<>(0, "", out);
    }

    static synchronized Payment pay(String itemId, String passThrough, HelperDefine.OperationMode mode) {
        JSONObject p = products.get(itemId);
        if (p == null) return new Payment(HelperDefine.IAP_ERROR_ITEM_UNAVAILABLE, "item unavailable", null);
        if (!payNext || mode == HelperDefine.OperationMode.OPERATION_MODE_TEST_FAILURE) {
            return new Payment(HelperDefine.IAP_PAYMENT_IS_CANCELED, "payment canceled", null);
        }
        payNext = false;
        int n = ++orders;
        try {
            JSONObject purchase = new JSONObject(p.toString())
                    .put("mPaymentId", "TPMTID" + n).put("mPurchaseId", Integer.toHexString((itemId + n + passThrough).hashCode()) + n)
                    .put("mPurchaseDate", String.valueOf(System.currentTimeMillis()))
                    .put("mPassThroughParam", passThrough);
            owned.add(purchase);
            return new Payment(HelperDefine.IAP_ERROR_NONE, "", new PurchaseVo(purchase.toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
