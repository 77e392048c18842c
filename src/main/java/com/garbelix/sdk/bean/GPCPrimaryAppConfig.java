/*
 * Adds what the SDK takes from the primary config's meta data to the base config. Only part of it
 * survives serialization: maintenance and announcements are transient, so a copy read back has
 * them null until they are set again. The text fields and flags are stored.
 */
package com.garbelix.sdk.bean;

/**
 * The game's primary config: besides the raw text, the decrypted meta data and what the SDK reads
 * from it (maintenance, announcements, flags, inform type, rating status).
 */
public class GPCPrimaryAppConfig extends GPCAppConfig {

    private static final long serialVersionUID = 1L;

    private String metaData;
    /**
     * Transient, so this field is not written when the object is serialized.
     */
    private transient GPCGameMaintenance maintenance;
    private transient GPCGameAnnouncements announcements;
    /**
     * Boxed, so null can mean the flags were never set.
     */
    private Integer gameFlags;
    private String informType;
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
