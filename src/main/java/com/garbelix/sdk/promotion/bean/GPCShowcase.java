/*
 * A plain bean filled field by field through setters. The default constructor leaves id at 0 and
 * every reference null, including reward, so a partly filled showcase can exist.
 */
package com.garbelix.sdk.promotion.bean;

/**
 * A promoted app to show: its texts, banner, reward, and where it leads.
 */
public class GPCShowcase {

    private int id;
    private String title;
    private String content;
    private String bannerImageURL;
    /**
     * Held by reference, not copied, so later changes to the reward object show here.
     */
    private GPCPromotionReward reward;
    private String targetApp;
    private String targetURL;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setBannerImageURL(String bannerImageURL) {
        this.bannerImageURL = bannerImageURL;
    }

    public void setReward(GPCPromotionReward reward) {
        this.reward = reward;
    }

    public void setTargetApp(String targetApp) {
        this.targetApp = targetApp;
    }

    public void setTargetURL(String targetURL) {
        this.targetURL = targetURL;
    }
}
