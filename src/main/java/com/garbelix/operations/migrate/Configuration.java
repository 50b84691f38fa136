/*
 * Holds the SDK's setup values as a mutable bean: host activity, game and app ids, secret and
 * payment keys, a region flag, compliance-review settings, an item page size and an OAID switch. A
 * ConfigurationProxy installed through setProxy can override the game id and secret key at read
 * time. Its non-null values win for the game id, and its non-empty values win for the secret key.
 * copyFrom copies values from another instance through its getters.
 */
package com.garbelix.operations.migrate;

import android.app.Activity;

import com.garbelix.operations.migrate.bean.ComplianceReviewConfiguration;

public class Configuration {

    private Activity mainActivity;

    private String gameId;

    private String appId;

    private String secretKey;

    private String paymentKey;

    private boolean chinaMainland;

    private ConfigurationProxy proxy;

    private String familyConfTxt;

    /**
     * Null means no compliance review is active, which is what inComplianceReview reports.
     */
    private ComplianceReviewConfiguration complianceReviewConfiguration = null;

    /**
     * Default page size when no caller sets one.
     */
    private int iapItemsPageSize = 100;

    private boolean isOAIDEnabled = false;

    /**
     * The proxy and familyConfTxt are not copied. Values are read through the source's getters, so
     * a proxy game id or secret key on the source becomes a stored field here.
     */
    public void copyFrom(Configuration configuration) {
        this.setAppId(configuration.getAppId());
        this.setGameId(configuration.getGameId());
        this.setSecretKey(configuration.getSecretKey());
        this.setPaymentKey(configuration.getPaymentKey());
        this.setChinaMainland(configuration.isChinaMainland());
        this.setIsOAIDEnabled(configuration.isOAIDEnabled());
        this.setComplianceReviewConfiguration(configuration.getComplianceReviewConfiguration());
        this.setIapItemsPageSize(configuration.getIapItemsPageSize());
        this.setMainActivity(configuration.getMainActivity());
    }

    /**
     * Any non-null proxy value wins here, including an empty string, unlike getSecretKey.
     */
    public String getGameId() {
        if (this.proxy != null && this.proxy.getGameId() != null) {
            return this.proxy.getGameId();
        }
        return gameId;
    }

    /**
     * Falls back to the stored key when the proxy is absent or gives null or "". For example, a
     * proxy returning "" yields the stored secretKey.
     */
    public String getSecretKey() {
        if (this.proxy == null
                || this.proxy.getSecretKey() == null
                || this.proxy.getSecretKey().length() == 0) {
            return secretKey;
        }
        return this.proxy.getSecretKey();
    }

    public String getAppId() {
        return appId;
    }

    public ComplianceReviewConfiguration getComplianceReviewConfiguration() {
        return complianceReviewConfiguration;
    }

    public String getFamilyConfTxt() {
        return familyConfTxt;
    }

    public int getIapItemsPageSize() {
        return iapItemsPageSize;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public String getPaymentKey() {
        return paymentKey;
    }

    public ConfigurationProxy getProxy() {
        return proxy;
    }

    public boolean inComplianceReview() {
        return (complianceReviewConfiguration != null);
    }

    public boolean isChinaMainland() {
        return chinaMainland;
    }

    public boolean isOAIDEnabled() {
        return this.isOAIDEnabled;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChinaMainland(boolean chinaMainland) {
        this.chinaMainland = chinaMainland;
    }

    public void setComplianceReviewConfiguration(
            ComplianceReviewConfiguration complianceReviewConfiguration
    ) {
        this.complianceReviewConfiguration = complianceReviewConfiguration;
    }

    public void setFamilyConfTxt(String familyConfTxt) {
        this.familyConfTxt = familyConfTxt;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setIapItemsPageSize(int iapItemsPageSize) {
        this.iapItemsPageSize = iapItemsPageSize;
    }

    public void setIsOAIDEnabled(boolean enabled) {
        this.isOAIDEnabled = enabled;
    }

    public void setMainActivity(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void setPaymentKey(String paymentKey) {
        this.paymentKey = paymentKey;
    }

    public void setProxy(ConfigurationProxy proxy) {
        this.proxy = proxy;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    /**
     * Supplies per-read overrides for getGameId and getSecretKey once passed to setProxy.
     */
    public interface ConfigurationProxy {
        String getGameId();

        String getSecretKey();
    }
}
