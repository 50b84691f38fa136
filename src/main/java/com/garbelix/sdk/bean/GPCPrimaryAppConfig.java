/*
 * Mutable bean that extends GPCAppConfig with six extra fields, each null until set.
 */
package com.garbelix.sdk.bean;

/**
 * The game's primary app config: the app config plus the decrypted metadata, maintenance,
 * announcements, game flags, inform type and app-rating status read from it.
 */
public class GPCPrimaryAppConfig extends GPCAppConfig {

    /**
     * The fixed id lets serialized instances still be read after fields are added, as long as it
     * stays the same.
     */
    private static final long serialVersionUID = 2806334735236941547L;

    private String metaData;
    private GPCGameMaintenance maintenance;
    private GPCGameAnnouncements announcements;
    /**
     * Integer rather than int, so an absent flag value stays null instead of reading as 0;
     * unboxing it without a null check throws.
     */
    private Integer gameFlags;
    private String informType;
    /**
     * The rating status is kept as raw text, not as a GPCAppRatingMode.
     */
    private String appRatingStatus;

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public GPCGameMaintenance getMaintenance() {
        return maintenance;
    }

    public void setMaintenance(GPCGameMaintenance maintenance) {
        this.maintenance = maintenance;
    }

    public GPCGameAnnouncements getAnnouncements() {
        return announcements;
    }

    public void setAnnouncements(GPCGameAnnouncements announcements) {
        this.announcements = announcements;
    }

    public Integer getGameFlags() {
        return gameFlags;
    }

    public void setGameFlags(Integer gameFlags) {
        this.gameFlags = gameFlags;
    }

    public String getInformType() {
        return informType;
    }

    public void setInformType(String informType) {
        this.informType = informType;
    }

    public String getAppRatingStatus() {
        return appRatingStatus;
    }

    public void setAppRatingStatus(String appRatingStatus) {
        this.appRatingStatus = appRatingStatus;
    }
}
