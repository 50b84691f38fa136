/*
 * Builds a price record for a game item from a server JSON object and answers price queries
 * against it. Both factories store the raw per-currency price config string and a USD amount, and
 * set the currency from GPCCurrency.detectByCountry called with USD. getPrice, getPriceByCurrency
 * and getFormattedPrice then re-parse that stored string on every call to find the amount for a
 * currency name. The remaining fields are filled only through setters and returned as they were
 * set.
 */
package com.garbelix.sdk.payment.bean;

import android.text.TextUtils;

import com.garbelix.util.LogUtils;

import java.io.Serializable;
import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class GPCGameItemPurchase implements Serializable {
    public static final String TAG = "GPCGameItemPurchase";

    @Deprecated
    private String priceRawConfig;
    @Deprecated
    private String memo;
    @Deprecated
    private GPCCurrency.Currency currency;
    @Deprecated
    private String thirdPlatformCurrencyPrice;
    @Deprecated
    private String thirdPlatformPriceCurrencyCode;
    @Deprecated
    private String thirdPlatformOriginalCurrencyPrice;
    @Deprecated
    private double USDPrice;

    @Deprecated
    private long googlePlayPriceAmountMicros;

    /**
     * Returns the amount for a currency key, or null when the config is empty, the key is missing
     * or holds JSON null, or the text fails to parse (that failure is only logged). With the
     * config above, "TWD" gives 30.0 and "JPY" gives null.
     */
    @Deprecated
    private Double lookUpCurrencyPrice(String currencyCode) {
        LogUtils.i(TAG, "lookUpCurrencyPrice for " + currencyCode);
        try {
            if (TextUtils.isEmpty(priceRawConfig)) {
                LogUtils.d(TAG, "priceRawConfig is null.");
                return null;
            }
            JSONObject pricesJson = new JSONObject(priceRawConfig);

            if (!pricesJson.isNull(currencyCode)) return pricesJson.getDouble(currencyCode);
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
        }
        return null;
    }

    @Deprecated
    public static synchronized GPCGameItemPurchase createFromJSON(JSONObject jsonObject) throws JSONException {
        GPCGameItemPurchase gameItemPurchase = new GPCGameItemPurchase();

        if (!jsonObject.isNull("pcc_price_cfg")) {
            gameItemPurchase.priceRawConfig = jsonObject.getString("pcc_price_cfg");
        } else {
            gameItemPurchase.priceRawConfig = "";
        }

        gameItemPurchase.memo = jsonObject.getString("pcc_memo");

        if(!jsonObject.isNull("pcc_price_usd")){
            gameItemPurchase.USDPrice = Double.parseDouble(jsonObject.getString("pcc_price_usd"));
        }else{
            gameItemPurchase.USDPrice = 0;
        }

        gameItemPurchase.currency = GPCCurrency.detectByCountry(GPCCurrency.Currency.USD);

        return gameItemPurchase;
    }

    /**
     * Works like createFromJSON but reads "price_cfg" and "price_usd", and leaves memo unset.
     */
    public static synchronized GPCGameItemPurchase createFromJsonV2(JSONObject jsonObject) throws JSONException {
        GPCGameItemPurchase gameItemPurchase = new GPCGameItemPurchase();

        if (!jsonObject.isNull("price_cfg")) {
            gameItemPurchase.priceRawConfig = jsonObject.getString("price_cfg");
        } else {
            gameItemPurchase.priceRawConfig = "";
        }

        if(!jsonObject.isNull("price_usd")){
            gameItemPurchase.USDPrice = Double.parseDouble(jsonObject.getString("price_usd"));
        }else{
            gameItemPurchase.USDPrice = 0;
        }

        gameItemPurchase.currency = GPCCurrency.detectByCountry(GPCCurrency.Currency.USD);

        return gameItemPurchase;
    }

    @Deprecated
    public double getPriceByCurrency(GPCCurrency.Currency currency) throws Exception {
        Double priceOfSpecifiedCurrency = lookUpCurrencyPrice(currency.name());

        if (priceOfSpecifiedCurrency != null)
            return priceOfSpecifiedCurrency;
        else
            throw new Exception(String.format("The price of %s is not found", currency.name()));
    }

    @Deprecated
    public GPCCurrency.Currency getCurrency() {
        return currency;
    }

    @Deprecated
    public String getCurrencyDisplay() {
        return GPCCurrency.getDisplayName(currency);
    }

    @Deprecated
    public String getFormattedPrice() throws Exception {
        NumberFormat formatter = NumberFormat.getNumberInstance();
        return formatter.format(getPriceByCurrency(currency));
    }

    @Deprecated
    public long getGooglePlayPriceAmountMicros() {
        return googlePlayPriceAmountMicros;
    }

    @Deprecated
    public synchronized String  getMemo() {
        return memo;
    }

    @Deprecated
    public double getPrice() throws Exception {
        return getPriceByCurrency(currency);
    }

    @Deprecated
    public String getPriceRawConfig() {
        return priceRawConfig;
    }

    @Deprecated
    public synchronized String getThirdPlatformCurrencyPrice() {
        return thirdPlatformCurrencyPrice;
    }

    @Deprecated
    public String getThirdPlatformOriginalCurrencyPrice() {
        return thirdPlatformOriginalCurrencyPrice;
    }

    @Deprecated
    public String getThirdPlatformPriceCurrencyCode() {
        return thirdPlatformPriceCurrencyCode;
    }

    @Deprecated
    public double getUSDPrice() {
        return USDPrice;
    }

    @Deprecated
    public void setCurrency(GPCCurrency.Currency currency) {
        this.currency = currency;
    }

    @Deprecated
    public void setGooglePlayPriceAmountMicros(long googlePlayPriceAmountMicros) {
        this.googlePlayPriceAmountMicros = googlePlayPriceAmountMicros;
    }

    @Deprecated
    public synchronized void setThirdPlatformCurrencyPrice(String thirdPlatformCurrencyPrice) {
        this.thirdPlatformCurrencyPrice = thirdPlatformCurrencyPrice;
    }

    @Deprecated
    public void setThirdPlatformOriginalCurrencyPrice(String thirdPlatformOriginalCurrencyPrice) {
        this.thirdPlatformOriginalCurrencyPrice = thirdPlatformOriginalCurrencyPrice;
    }

    @Deprecated
    public void setThirdPlatformPriceCurrencyCode(String thirdPlatformPriceCurrencyCode) {
        this.thirdPlatformPriceCurrencyCode = thirdPlatformPriceCurrencyCode;
    }
}
