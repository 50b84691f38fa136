/*
 * Normalises purchases from different stores into one record. One constructor takes a Play Billing
 * Purchase, two take Samsung IAP value objects, one copies another instance, and one rebuilds a
 * record from a type, the raw purchase JSON and its signature. Each constructor fills only the
 * fields its source provides, so fields a source lacks keep Java defaults: null strings, 0 numbers
 * and false flags. Getters return the stored values, and isPending and toString are derived from
 * them.
 */
package com.garbelix.sdk.payment.bean;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.garbelix.util.LogUtils;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCPaymentClientPurchase {
    private static final String TAG = "GPCPaymentClientPurchase";

    private String itemType;

    private String purchaseDate;
    private String purchaseId;

    private boolean consumable;
    private String originalJson;
    private String orderId;
    private String packageName;
    private String sku;
    private long purchaseTime;
    private String developerPayload;
    private String token;
    private boolean autoRenewing;
    private String signature;
    private int state;
    private boolean acknowledged;

    /**
     * The read helpers return a fallback (0, "", 0L or false) when the key is missing or its value
     * can't be converted, and log the error instead of throwing, so one bad key doesn't stop the
     * other fields from being read.
     */
    private int readInt(JSONObject jsonObject, String key) {
        int result = 0;

        try {
            result = jsonObject.getInt(key);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        return result;
    }

    private String readString(JSONObject jsonObject, String key) {
        String result = "";

        try {
            result = jsonObject.getString(key);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        return result;
    }

    private long readLong(JSONObject jsonObject, String key) {
        long result = 0L;

        try {
            result = jsonObject.getLong(key);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        return result;
    }

    private boolean readBoolean(JSONObject jsonObject, String key) {
        boolean result = false;

        try {
            result = jsonObject.getBoolean(key);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        return result;
    }

    /**
     * Copies the Play-related fields only; consumable, purchaseDate and purchaseId are not carried
     * over and keep their defaults in the copy.
     */
    public GPCPaymentClientPurchase(GPCPaymentClientPurchase paymentClientPurchase) throws JSONException {
        itemType = paymentClientPurchase.itemType;
        originalJson = paymentClientPurchase.getOriginalJson();
        orderId = paymentClientPurchase.getOrderId();
        packageName = paymentClientPurchase.getPackageName();
        sku = paymentClientPurchase.getSku();
        purchaseTime = paymentClientPurchase.getPurchaseTime();
        developerPayload = paymentClientPurchase.getDeveloperPayload();
        token = paymentClientPurchase.getToken();
        autoRenewing = paymentClientPurchase.isAutoRenewing();
        signature = paymentClientPurchase.getSignature();
        state = paymentClientPurchase.getState();
        acknowledged = paymentClientPurchase.isAcknowledged();
    }

    /**
     * Leaves consumable false and purchaseDate and purchaseId null; the state it stores is the
     * library's purchase state value, which isPending tests.
     */
    public GPCPaymentClientPurchase(String type, Purchase purchase) throws JSONException {
        itemType = type;
        originalJson = purchase.getOriginalJson();
        orderId = purchase.getOrderId();
        packageName = purchase.getPackageName();
        sku = purchase.getSku();
        purchaseTime = purchase.getPurchaseTime();
        developerPayload = purchase.getDeveloperPayload();
        token = purchase.getPurchaseToken();
        autoRenewing = purchase.isAutoRenewing();
        signature = purchase.getSignature();
        state = purchase.getPurchaseState();
        acknowledged = purchase.isAcknowledged();
    }

    /**
     * Fills type, consumable flag, raw JSON, item id, date, pass-through parameter, purchase id
     * and payment id (stored as orderId). Token, signature, package name and time stay unset,
     * state stays 0 and acknowledged stays false.
     */
    public GPCPaymentClientPurchase(OwnedProductVo localPurchase) throws JSONException {
        itemType = localPurchase.getType();
        consumable = localPurchase.getIsConsumable();

        originalJson = localPurchase.getJsonString();
        sku = localPurchase.getItemId();
        purchaseDate = localPurchase.getPurchaseDate();
        developerPayload = localPurchase.getPassThroughParam();
        purchaseId = localPurchase.getPurchaseId();
        orderId = localPurchase.getPaymentId();
    }

    /**
     * Fills the same fields as the OwnedProductVo constructor.
     */
    public GPCPaymentClientPurchase(PurchaseVo localPurchase) throws JSONException {
        itemType = localPurchase.getType();
        consumable = localPurchase.getIsConsumable();
        originalJson = localPurchase.getJsonString();
        sku = localPurchase.getItemId();
        purchaseDate = localPurchase.getPurchaseDate();
        developerPayload = localPurchase.getPassThroughParam();
        purchaseId = localPurchase.getPurchaseId();
        orderId = localPurchase.getPaymentId();
    }

    /**
     * consumable is true only when the type equals BillingClient.SkuType.INAPP, so subscriptions
     * and any other type are not consumable.
     */
    public GPCPaymentClientPurchase(String type, String originalJson, String signature) {
        this.itemType = type;
        this.consumable = BillingClient.SkuType.INAPP.equals(this.itemType);
        this.originalJson = originalJson;
        this.signature = signature;

        // If the JSON can't be parsed at all, the error is logged and the parsed fields stay null
        // or 0, while type, signature and raw JSON are still kept.
        try {
            JSONObject jsonObject = new JSONObject(this.originalJson);

            this.orderId = readString(jsonObject, "orderId");
            this.packageName = readString(jsonObject, "packageName");
            this.sku = readString(jsonObject, "productId");
            this.purchaseTime = readLong(jsonObject, "purchaseTime");
            this.developerPayload = readString(jsonObject, "developerPayload");
            this.token = readString(jsonObject, "purchaseToken");
            this.autoRenewing = readBoolean(jsonObject, "autoRenewing");
            this.state = readInt(jsonObject, "purchaseState");
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        // acknowledged is set whether or not the JSON parsed and whatever it contains.
        this.acknowledged = true;
    }

    public String getDeveloperPayload() {
        return this.developerPayload;
    }

    public String getItemType() {
        return this.itemType;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public String getOriginalJson() {
        return this.originalJson;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getPurchaseDate() {
        return this.purchaseDate;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public long getPurchaseTime() {
        return this.purchaseTime;
    }

    public String getSignature() {
        return this.signature;
    }

    public String getSku() {
        return this.sku;
    }

    public int getState() {
        return this.state;
    }

    public String getToken() {
        return this.token;
    }

    public boolean isAcknowledged() {
        return this.acknowledged;
    }

    public boolean isAutoRenewing() {
        return this.autoRenewing;
    }

    public boolean isConsumable() {
        return consumable;
    }

    /**
     * 2 is the value of Purchase.PurchaseState.PENDING in the Play Billing library; records from
     * the Samsung constructors keep state 0 and so never report pending.
     */
    public boolean isPending() {
        return this.state == 2;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + this.itemType + "):" + this.originalJson;
    }
}
