/*
 * Holds a promotion reward's name and point count and builds one display string from them, with
 * the points formatted by the default locale's number grouping.
 */
package com.garbelix.sdk.promotion.bean;

import java.text.NumberFormat;

public class GPCPromotionReward {

    private String rewardName;
    private int pointsAwarded;

    public String getFormattedPointsAwarded() {
        return NumberFormat.getNumberInstance().format(pointsAwarded);
    }

    public int getPointsAwarded() {
        return pointsAwarded;
    }

    /**
     * Joins the formatted points and the name with one space. For example, 1500 points named Coins
     * gives "1,500 Coins" in an English locale, and a null name prints as "null".
     */
    public String getRewardDisplay() {
        return String.format("%s %s", getFormattedPointsAwarded(), getRewardName());
    }

    public String getRewardName() {
        return rewardName;
    }


    public void setPointsAwarded(int pointsAwarded) {
        this.pointsAwarded = pointsAwarded;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }
}
