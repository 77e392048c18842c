/*
 * A plain data holder for one incident report, filled through its setters and read back through
 * its getters. It does no checking or derivation, so each field keeps exactly what was last set.
 * Every object field starts as null and devicePlatform starts at 0, so a report built without
 * calling any setter carries no values and no file.
 */
package com.garbelix.sdk.incident;

import java.io.File;

/**
 * An incident report: the game, device, user and version it happened with, a summary, four free
 * fields and an optional file.
 */
public class GPCIncident {

    private String gid;
    private String deviceId;
    private String deviceMode;
    private String userId;
    private int devicePlatform;
    /**
     * gameVersion and vcsVersion are separate strings. Neither is read from the app here, so the
     * caller supplies both.
     */
    private String gameVersion;
    /**
     * Kept exactly as given, with no length limit applied in this class.
     */
    private String summary;
    private String vcsVersion;
    /**
     * The four extra fields are free text; this class gives them no meaning and no order of use.
     */
    private String extraFields1;
    private String extraFields2;
    private String extraFields3;
    private String extraFields4;
    /**
     * The setter also accepts null, which leaves the report without a file.
     */
    private File postFile;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceMode() {
        return deviceMode;
    }

    public void setDeviceMode(String deviceMode) {
        this.deviceMode = deviceMode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getDevicePlatform() {
        return devicePlatform;
    }

    public void setDevicePlatform(int devicePlatform) {
        this.devicePlatform = devicePlatform;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getVcsVersion() {
        return vcsVersion;
    }

    public void setVcsVersion(String vcsVersion) {
        this.vcsVersion = vcsVersion;
    }

    public String getExtraFields1() {
        return extraFields1;
    }

    public void setExtraFields1(String extraFields1) {
        this.extraFields1 = extraFields1;
    }

    public String getExtraFields2() {
        return extraFields2;
    }

    public void setExtraFields2(String extraFields2) {
        this.extraFields2 = extraFields2;
    }

    public String getExtraFields3() {
        return extraFields3;
    }

    public void setExtraFields3(String extraFields3) {
        this.extraFields3 = extraFields3;
    }

    public String getExtraFields4() {
        return extraFields4;
    }

    public void setExtraFields4(String extraFields4) {
        this.extraFields4 = extraFields4;
    }

    public File getPostFile() {
        return postFile;
    }

    public void setPostFile(File postFile) {
        this.postFile = postFile;
    }
}
