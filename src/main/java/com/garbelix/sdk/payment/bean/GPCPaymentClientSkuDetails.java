/*
 * Normalizes product details from three store libraries (Google Play Billing SkuDetails, Samsung
 * IAP ProductVo and Huawei IAP ProductInfo) into one flat record, and converts that record to and
 * from a versioned JSON string. toJson writes every field plus a "_version" marker. createfromJson
 * requires that marker and copies back only the keys that are present and non-null. Both
 * directions log errors instead of throwing, so a caller can get back a partial string or object.
 * Fields are set only by the constructors or by createfromJson, and the getters expose them
 * read-only.
 */
package com.garbelix.sdk.payment.bean;

import com.android.billingclient.api.SkuDetails;
import com.garbelix.util.LogUtils;
import com.huawei.hms.iap.entity.ProductInfo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCPaymentClientSkuDetails {
    private static final String TAG = "GPCPaymentClientSkuDeta";
    /**
     * Written as "_version"; createfromJson only checks that the key exists, never its value.
     */
    private static final int version = 1;
    private String itemType;
    private String sku;
    private String type;
    private String price;
    private long priceAmountMicros;
    private String priceCurrencyCode;
    private String originalPrice;
    private long originalPriceAmountMicros;
    private String title;
    private String description;
    private String json;

    public GPCPaymentClientSkuDetails() {
    }

    /**
     * org.json drops a key when it is put with a null value, so unset String fields are left out
     * of the output rather than written as null.
     */
    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("_version", version);

            obj.put("itemType", itemType);
            obj.put("sku", sku);
            obj.put("type", type);

            obj.put("price", price);
            obj.put("priceAmountMicros", priceAmountMicros);

            obj.put("originalPrice", originalPrice);
            obj.put("originalPriceAmountMicros", originalPriceAmountMicros);

            obj.put("priceCurrencyCode", priceCurrencyCode);

            obj.put("title", title);
            obj.put("description", description);
            obj.put("json", json);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return obj.toString();
    }

    /**
     * Play Billing path: itemType comes from the caller, and json keeps the store's original
     * response text.
     */
    public GPCPaymentClientSkuDetails(String _itemType, SkuDetails skuDetail)
            throws JSONException {
        itemType = _itemType;
        sku = skuDetail.getSku();
        type = skuDetail.getType();
        price = skuDetail.getPrice();
        priceAmountMicros = skuDetail.getPriceAmountMicros();
        priceCurrencyCode = skuDetail.getPriceCurrencyCode();
        originalPrice = skuDetail.getOriginalPrice();
        originalPriceAmountMicros = skuDetail.getOriginalPriceAmountMicros();
        title = skuDetail.getTitle();
        description = skuDetail.getDescription();
        json = skuDetail.getOriginalJson();
    }

    /**
     * Samsung path: both itemType and type take the product's own type, and the original price
     * fields copy the current price.
     */
    public GPCPaymentClientSkuDetails(ProductVo skuDetail) {
        itemType = skuDetail.getType();
        sku = skuDetail.getItemId();
        type = skuDetail.getType();
        price = skuDetail.getItemPriceString();
        priceCurrencyCode = skuDetail.getCurrencyCode();
        try {
            // Converts a decimal price to micros, for example 4.5 becomes 4500000; the long cast
            // truncates any fraction instead of rounding it.
            priceAmountMicros = (long) (skuDetail.getItemPrice() * 1E06);
            originalPrice = skuDetail.getItemPriceString();
            originalPriceAmountMicros = (long) (skuDetail.getItemPrice() * 1E06);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        title = skuDetail.getItemName();
        description = skuDetail.getItemDesc();
        json = skuDetail.getJsonString();
    }

    /**
     * Huawei path: the roles are the reverse of the Play constructor, since itemType holds the
     * product's price type as text and type holds the caller's argument.
     */
    public GPCPaymentClientSkuDetails(String _itemType, ProductInfo skuDetail) {
        itemType = "" + skuDetail.getPriceType();
        sku = skuDetail.getProductId();
        type = _itemType;

        price = skuDetail.getPrice();
        priceAmountMicros = skuDetail.getMicrosPrice();
        priceCurrencyCode = skuDetail.getCurrency();

        originalPrice = skuDetail.getOriginalLocalPrice();
        originalPriceAmountMicros = skuDetail.getOriginalMicroPrice();
        description = skuDetail.getProductDesc();
        title = skuDetail.getProductName();
        // Empty rather than null, so toJson writes "json":"" and toString prints just
        // "SkuDetails:".
        json = "";
    }

    /**
     * Always returns an object. Malformed text or a missing "_version" leaves every field at its
     * default (null or 0), and a failure partway through keeps the fields read before it.
     */
    public static GPCPaymentClientSkuDetails createfromJson(String json) {
        GPCPaymentClientSkuDetails detail = new GPCPaymentClientSkuDetails();
        try {
            JSONObject obj = new JSONObject(json);
            // throws if the version field is missing
            obj.getInt("_version");

            // isNull is true both for a missing key and for JSON null, so {"_version":1,"sku":"a"}
            // gives sku "a", null strings elsewhere and 0 micros.
            if (!obj.isNull("itemType")) {
                detail.itemType = obj.getString("itemType");
            }
            if (!obj.isNull("sku")) {
                detail.sku = obj.getString("sku");
            }
            if (!obj.isNull("type")) {
                detail.type = obj.getString("type");
            }
            if (!obj.isNull("price")) {
                detail.price = obj.getString("price");
            }
            if (!obj.isNull("priceAmountMicros")) {
                detail.priceAmountMicros = obj.getLong("priceAmountMicros");
            }
            if (!obj.isNull("originalPrice")) {
                detail.originalPrice = obj.getString("originalPrice");
            }
            if (!obj.isNull("originalPriceAmountMicros")) {
                detail.originalPriceAmountMicros = obj.getLong("originalPriceAmountMicros");
            }
            if (!obj.isNull("priceCurrencyCode")) {
                detail.priceCurrencyCode = obj.getString("priceCurrencyCode");
            }
            if (!obj.isNull("title")) {
                detail.title = obj.getString("title");
            }
            if (!obj.isNull("description")) {
                detail.description = obj.getString("description");
            }
            if (!obj.isNull("json")) {
                detail.json = obj.getString("json");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return detail;
    }

    public String getDescription() {
        return description;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public long getOriginalPriceAmountMicros() {
        return originalPriceAmountMicros;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        // Shows only the raw store JSON, not the normalized fields.
        return "SkuDetails:" + json;
    }
}
