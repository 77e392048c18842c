/*
 * Holds one entry of an item's "present_list", which GPCGameItem.createFromJsonV2 reads and sums.
 * createFromJson requires "point", "end_time", "memo" and "percent"; when any is missing, the
 * getter throws JSONException, and the exception aborts building the whole item. end_time is read
 * as seconds and turned into a GPCEasternStandardTime.
 */
package com.garbelix.sdk.payment.bean;

import com.garbelix.sdk.bean.GPCEasternStandardTime;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCGameItemPromotion implements Serializable {
    private int accountsFor;
    private GPCEasternStandardTime endAt;
    /**
     * GPCGameItem adds this value into the item's total freePoints.
     */
    private int freePoints;
    private String localizedMemo;

    public static GPCGameItemPromotion createFromJson(JSONObject promotionFromJson) throws JSONException {
        GPCGameItemPromotion retVal = new GPCGameItemPromotion();
        retVal.setFreePoints(promotionFromJson.getInt("point"));
        GPCEasternStandardTime pcEndAt = new GPCEasternStandardTime();
        pcEndAt.initWithTimestampOfSecond(promotionFromJson.getLong("end_time"));
        retVal.setEndAt(pcEndAt);
        retVal.setLocalizedMemo(promotionFromJson.getString("memo"));
        // The "percent" value is stored as accountsFor.
        retVal.setAccountsFor(promotionFromJson.getInt("percent"));
        return retVal;
    }

    public int getAccountsFor() {
        return accountsFor;
    }

    public GPCEasternStandardTime getEndAt() {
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

    public void setEndAt(GPCEasternStandardTime endAt) {
        this.endAt = endAt;
    }

    public void setFreePoints(int freePoints) {
        this.freePoints = freePoints;
    }

    public void setLocalizedMemo(String localizedMemo) {
        this.localizedMemo = localizedMemo;
    }
}
