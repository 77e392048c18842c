/*
 * Plain data bean sent through RunningTimeConfiguration.syncConfigration. The two times let a
 * reader estimate server time as serverTimestamp plus the uptime elapsed since
 * underDeviceStandbyTime. For example, server time 1,000,000 at uptime 5,000 gives about 1,003,000
 * at uptime 8,000.
 */
package com.garbelix.operations.helper;

/**
 * Server time data the main SDK shares: the server's time in milliseconds at the moment the
 * device had been up underDeviceStandbyTime milliseconds.
 */
public class GPCSyncConfigration {

    private long serverTimestamp;
    private long underDeviceStandbyTime;
    private String metaConfig;

    public long getServerTimestamp() {
        return serverTimestamp;
    }

    public void setServerTimestamp(long serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
    }

    public long getUnderDeviceStandbyTime() {
        return underDeviceStandbyTime;
    }

    public void setUnderDeviceStandbyTime(long underDeviceStandbyTime) {
        this.underDeviceStandbyTime = underDeviceStandbyTime;
    }

    public String getMetaConfig() {
        return metaConfig;
    }

    public void setMetaConfig(String metaConfig) {
        this.metaConfig = metaConfig;
    }
}
