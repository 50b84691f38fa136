/*
 * Plain data holder for one promotional showcase: an id, title, content, banner image URL, target
 * app, target URL and a GPCPromotionReward. It has no logic of its own. Each field starts as null
 * or 0 until its setter is called.
 */
package com.garbelix.sdk.promotion.bean;

public class GPCShowcase {

    private String bannerImageURL;
    private String content;
    private int id;
    /**
     * Held by reference, so getReward returns this same object and changes made through it show in
     * this showcase.
     */
    private GPCPromotionReward reward;
    private String targetApp;
    private String targetURL;
    private String title;

    public String getBannerImageURL() {
        return bannerImageURL;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public GPCPromotionReward getReward() {
        return reward;
    }

    public String getTargetApp() {
        return targetApp;
    }

    public String getTargetURL() {
        return targetURL;
    }

    public String getTitle() {
        return title;
    }


    public void setBannerImageURL(String bannerImageURL) {
        this.bannerImageURL = bannerImageURL;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(int id) {
        this.id = id;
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

    public void setTitle(String title) {
        this.title = title;
    }
}
