/*
 * Stand-in for the Amazon Appstore behind the In-App Purchasing stand-in. It lists no product, holds no
 * receipt, and a purchase ends FAILED (unpaid), until a test's own call (addProduct, payNextFlow)
 * says otherwise. Receipt ids carry a check made from the Amazon user and the sku, which the
 * stand-in payment server verifies.
 */
package com.amazon.device.iap;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppstoreStandIn {
    private static final Map<String, Product> products = new LinkedHashMap<>();
    private static final Map<String, Receipt> unfulfilled = new LinkedHashMap<>();
    private static final List<String> fulfilled = new ArrayList<>();
    private static boolean payNext;
    private static String forgedReceipt;
    private static int orders;

    private AppstoreStandIn() {
    }

    public static synchronized void reset() {
        products.clear();
        unfulfilled.clear();
        fulfilled.clear();
        payNext = false;
        forgedReceipt = null;
    }

    public static synchronized void addProduct(String sku, String price) {
        products.put(sku, new Product(sku, ProductType.CONSUMABLE, price, sku));
    }

    /** The next purchase is paid by the user. */
    public static synchronized void payNextFlow() {
        payNext = true;
    }

    /** The next purchase is paid but comes back with the given receipt id instead of the store's own. */
    public static synchronized void payNextFlowWithReceipt(String receiptId) {
        payNext = true;
        forgedReceipt = receiptId;
    }

    public static synchronized List<String> fulfilledReceipts() {
        return new ArrayList<>(fulfilled);
    }

    /** The Amazon user of this device. */
    public static String userId(String packageName) {
        return "amzn1.account." + Integer.toHexString(String.valueOf(packageName).hashCode());
    }

    /** The check that a receipt id of this store carries: "n.check". */
    public static String receiptId(String amazonUserId, String sku, int n) {
        return n + "." + Integer.toHexString((amazonUserId + "|" + sku + "|" + n).hashCode());
    }

    static UserDataResponse userData(RequestId id, String packageName) {
        // The marketplace is always "US" here; the Appstore reports the user's own.
        return new UserDataResponse(id, UserDataResponse.RequestStatus.SUCCESSFUL, new UserData(userId(packageName), "US"));
    }

    static synchronized ProductDataResponse productData(RequestId id, Set<String> skus) {
        Map<String, Product> found = new LinkedHashMap<>();
        Set<String> unavailable = new HashSet<>();
        for (String sku : skus) {
            if (products.containsKey(sku)) found.put(sku, products.get(sku));
            else unavailable.add(sku);
        }
        return new ProductDataResponse(id, ProductDataResponse.RequestStatus.SUCCESSFUL, unavailable, found);
    }

    static synchronized PurchaseResponse purchase(RequestId id, String packageName, String sku) {
        UserData user = new UserData(userId(packageName), "US");
        Product product = products.get(sku);
        if (product == null) return new PurchaseResponse(id, user, null, PurchaseResponse.RequestStatus.INVALID_SKU);
        if (!payNext) return new PurchaseResponse(id, user, null, PurchaseResponse.RequestStatus.FAILED);
        payNext = false;
        String receiptId = forgedReceipt != null ? forgedReceipt : receiptId(user.getUserId(), sku, ++orders);
        forgedReceipt = null;
        Receipt receipt = new Receipt(receiptId, sku, product.getProductType(), new Date(), null);
        unfulfilled.put(receiptId, receipt);
        return new PurchaseResponse(id, user, receipt, PurchaseResponse.RequestStatus.SUCCESSFUL);
    }

    /**
     * reset is ignored, so every call lists all unfulfilled receipts in one page; the Appstore
     * returns only changes since the last call unless reset is true.
     */
    static synchronized PurchaseUpdatesResponse purchaseUpdates(RequestId id, String packageName, boolean reset) {
        return new PurchaseUpdatesResponse(id, PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL,
                new UserData(userId(packageName), "US"), new ArrayList<>(unfulfilled.values()), false);
    }

    static synchronized void fulfil(String receiptId, FulfillmentResult result) {
        if (result == FulfillmentResult.FULFILLED && unfulfilled.remove(receiptId) != null) fulfilled.add(receiptId);
    }
}
