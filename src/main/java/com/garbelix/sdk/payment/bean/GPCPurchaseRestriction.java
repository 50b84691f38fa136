package com.garbelix.sdk.payment.bean;

import java.io.Serializable;

/**
 * Spending caps of one purchase, a day and a month; a negative cap allows no purchase and 0 sets
 * no cap. The text is shown when a cap is reached.
 */
public class GPCPurchaseRestriction implements Serializable {
    /**
     * The sign matters: below 0 blocks every purchase, exactly 0 sets no cap.
     */
    private double single;
    /**
     * Each cap stands alone: daily 100 with single 0 caps only the day's total.
     */
    private double daily;
    private double monthly;
    private GPCPurchaseRestrictionText text;

    public double getSingle() {
        return single;
    }

    public void setSingle(double single) {
        this.single = single;
    }

    public double getDaily() {
        return daily;
    }

    public void setDaily(double daily) {
        this.daily = daily;
    }

    public double getMonthly() {
        return monthly;
    }

    public void setMonthly(double monthly) {
        this.monthly = monthly;
    }

    public GPCPurchaseRestrictionText getText() {
        return text;
    }

    public void setText(GPCPurchaseRestrictionText text) {
        this.text = text;
    }
}
