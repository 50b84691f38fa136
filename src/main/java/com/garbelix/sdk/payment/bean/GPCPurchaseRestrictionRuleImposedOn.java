/*
 * Mutable record of one purchase restriction rule: its rule type, the currency of its amounts, the
 * total quota, the remaining quota and the used amount. Each setter is independent, so nothing in
 * the class keeps the remaining quota equal to the quota minus the used amount.
 */
package com.garbelix.sdk.payment.bean;

public class GPCPurchaseRestrictionRuleImposedOn {
    private GPCPurchaseRestrictionRuleType ruleType;
    private GPCCurrency.Currency currency;
    /**
     * Amounts are doubles in the unit given by currency.
     */
    private double quota;
    private double remainingQuota;
    private double usedQuote;

    public GPCCurrency.Currency getCurrency() {
        return currency;
    }

    public double getQuota() {
        return quota;
    }

    public double getRemainingQuota() {
        return remainingQuota;
    }

    public GPCPurchaseRestrictionRuleType getRuleType() {
        return ruleType;
    }

    public double getUsedQuote() {
        return usedQuote;
    }

    public void setCurrency(GPCCurrency.Currency currency) {
        this.currency = currency;
    }

    public void setQuota(double quota) {
        this.quota = quota;
    }

    public void setRemainingQuota(double remainingQuota) {
        this.remainingQuota = remainingQuota;
    }

    public void setRuleType(GPCPurchaseRestrictionRuleType ruleType) {
        this.ruleType = ruleType;
    }

    public void setUsedQuote(double usedQuote) {
        this.usedQuote = usedQuote;
    }


}
