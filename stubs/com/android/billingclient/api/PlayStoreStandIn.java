/*
 * Stand-in for the Google Play store behind the Play Billing Library 3.x stand-in. The store is empty:
 * no product details, no owned purchase, and every purchase flow ends unpaid, until a test's own call
 * (addProduct, payNextFlow, addOwnedPurchase) says otherwise.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class PlayStoreStandIn {
    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static final List<String> consumed = new ArrayList<>();
    private static final AtomicInteger orders = new AtomicInteger();
    private static boolean payNext;
    private static int unavailableQueries;

    private PlayStoreStandIn() {
    }

    /** Empties the store. */
    public static synchronized void reset() {
        products.clear();
        owned.clear();
        consumed.clear();
        payNext = false;
        unavailableQueries = 0;
    }

    /** The next product details queries answer SERVICE_UNAVAILABLE. */
    public static synchronized void detailsUnavailableFor(int queries) {
        unavailableQueries = queries;
    }

    /** Lists a product with its price; the formatted price follows the currency. */
    public static synchronized SkuDetails addProduct(String sku, String skuType, long priceMicros, String currencyCode) {
        // The price string always uses US formatting with the given currency, e.g. 1990000 micros
        // gives an amount of 1.99, whereas Google Play formats prices for the user's own store.
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setCurrency(Currency.getInstance(currencyCode));
        try {
            JSONObject json = new JSONObject()
                    .put("productId", sku).put("type", skuType)
                    .put("price", format.format(priceMicros / 1_000_000d))
                    .put("price_amount_micros", priceMicros)
                    .put("price_currency_code", currencyCode)
                    .put("title", sku).put("description", sku);
            SkuDetails details = new SkuDetails(json.toString());
            products.put(sku, details);
            return details;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The next purchase flow is paid by the user. */
    public static synchronized void payNextFlow() {
        payNext = true;
    }

    /** Puts a paid, unconsumed purchase of the sku in the store, as if bought earlier. */
    public static synchronized Purchase addOwnedPurchase(String packageName, String sku, String skuType, String accountId) {
        Purchase purchase = newPurchase(packageName, sku, skuType, accountId);
        owned.add(purchase);
        return purchase;
    }

    public static synchronized List<String> consumedTokens() {
        return new ArrayList<>(consumed);
    }

    public static synchronized List<Purchase> ownedPurchases() {
        return new ArrayList<>(owned);
    }

    static final class FlowOutcome {
        final int code;
        final String message;
        final List<Purchase> purchases;

        FlowOutcome(int code, String message, List<Purchase> purchases) {
            this.code = code;
            this.message = message;
            this.purchases = purchases;
        }
    }

    static synchronized FlowOutcome purchase(String packageName, BillingFlowParams params) {
        SkuDetails details = params.getSkuDetails();
        if (details == null || !products.containsKey(details.getSku())) {
            return new FlowOutcome(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "item unavailable", null);
        }
        for (Purchase p : owned) {
            if (p.getSku().equals(details.getSku())) {
                return new FlowOutcome(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, "item already owned", null);
            }
        }
        if (!payNext) {
            return new FlowOutcome(BillingClient.BillingResponseCode.USER_CANCELED, "no payment was made", null);
        }
        payNext = false;
        Purchase purchase = newPurchase(packageName, details.getSku(), details.getType(), params.getObfuscatedAccountId());
        owned.add(purchase);
        List<Purchase> list = new ArrayList<>();
        list.add(purchase);
        return new FlowOutcome(BillingClient.BillingResponseCode.OK, "", list);
    }

    /** Null while the store answers product details queries as unavailable. */
    static synchronized List<SkuDetails> details(String skuType, List<String> skus) {
        if (unavailableQueries > 0) {
            unavailableQueries--;
            return null;
        }
        List<SkuDetails> out = new ArrayList<>();
        if (skus == null) return out;
        for (String sku : skus) {
            SkuDetails d = products.get(sku);
            if (d != null && d.getType().equals(skuType)) out.add(d);
        }
        return out;
    }

    static synchronized List<Purchase> owned(String skuType) {
        List<Purchase> out = new ArrayList<>();
        for (Purchase p : owned) {
            SkuDetails d = products.get(p.getSku());
            String type = d != null ? d.getType() : (p.isAutoRenewing() ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP);
            if (type.equals(skuType)) out.add(p);
        }
        return out;
    }

    static synchronized int consume(String token) {
        for (Iterator<Purchase> it = owned.iterator(); it.hasNext(); ) {
            if (it.next().getPurchaseToken().equals(token)) {
                it.remove();
                consumed.add(token);
                return BillingClient.BillingResponseCode.OK;
            }
        }
        return BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
    }

    static synchronized int acknowledge(String token) {
        for (int i = 0; i < owned.size(); i++) {
            Purchase p = owned.get(i);
            if (p.getPurchaseToken().equals(token)) {
                try {
                    owned.set(i, new Purchase(new JSONObject(p.getOriginalJson()).put("acknowledged", true).toString(), p.getSignature()));
                } catch (JSONException e) {
                    return BillingClient.BillingResponseCode.ERROR;
                }
                return BillingClient.BillingResponseCode.OK;
            }
        }
        return BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
    }

    private static Purchase newPurchase(String packageName, String sku, String skuType, String accountId) {
        int n = orders.incrementAndGet();
        long time = System.currentTimeMillis();
        String token = Integer.toHexString((sku + "|" + time + "|" + n).hashCode()) + "." + n + "." + time;
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA.0000-" + String.format(Locale.US, "%04d", n))
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", time)
                    .put("purchaseState", 0)
                    .put("purchaseToken", token)
                    .put("autoRenewing", BillingClient.SkuType.SUBS.equals(skuType))
                    .put("acknowledged", false);
            if (accountId != null) json.put("obfuscatedAccountId", accountId);
            // This signature is only a hex hash of the JSON text, not the RSA signature Google
            // Play makes with the app's licensing key, so it fails any check against a Play public
            // key.
            String signature = Integer.toHexString(json.toString().hashCode());
            return new Purchase(json.toString(), signature);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
