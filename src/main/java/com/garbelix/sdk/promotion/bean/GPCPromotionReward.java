/*
 * A plain bean filled through setters: by default the points are 0 and the name is null.
 */
package com.garbelix.sdk.promotion.bean;

/**
 * The reward a promoted app's install gives: how many points, and their name.
 */
public class GPCPromotionReward {

    private int pointsAwarded;
    private String rewardName;

    public void setPointsAwarded(int pointsAwarded) {
        this.pointsAwarded = pointsAwarded;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }
}
