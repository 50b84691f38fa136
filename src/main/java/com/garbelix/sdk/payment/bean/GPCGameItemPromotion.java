/*
 * Holds one promotion entry that createFromJson parses from a JSON object, reading the keys
 * "point", "end_time", "memo" and "percent" into the four fields through the setters; the getters
 * then return those values unchanged.
 */
package com.garbelix.sdk.payment.bean;

import com.garbelix.operations.migrate.bean.EasternStandardTime;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCGameItemPromotion implements Serializable {
    private int freePoints;
    private EasternStandardTime endAt;
    private String localizedMemo;
    private int accountsFor;

    /**
     * Each key is read with a throwing getter, so a missing or mistyped key ends the call with
     * JSONException and no partly filled object is returned; "end_time" is read as a long and
     * handed to a new EasternStandardTime through initWithTimestampOfSecond.
     */
    public static GPCGameItemPromotion createFromJson(JSONObject jsonObject) throws JSONException {
        GPCGameItemPromotion promotion = new GPCGameItemPromotion();
        promotion.setFreePoints(jsonObject.getInt("point"));
        EasternStandardTime easternStandardTime = new EasternStandardTime();
        easternStandardTime.initWithTimestampOfSecond(jsonObject.getLong("end_time"));
        promotion.setEndAt(easternStandardTime);
        promotion.setLocalizedMemo(jsonObject.getString("memo"));
        promotion.setAccountsFor(jsonObject.getInt("percent"));
        return promotion;
    }

    public int getAccountsFor() {
        return accountsFor;
    }

    public EasternStandardTime getEndAt() {
        return endAt;
    }

    public int getFreePoints() {
        return freePoints;
    }

    public String getLocalizedMemo() {
        return localizedMemo;
    }

    public void setAccountsFor(int accountsFor) {
        this.accountsFor = accountsFor;
    }

    public void setEndAt(EasternStandardTime endAt) {
        this.endAt = endAt;
    }

    public void setFreePoints(int freePoints) {
        this.freePoints = freePoints;
    }

    public void setLocalizedMemo(String localizedMemo) {
        this.localizedMemo = localizedMemo;
    }
}
