/*
 * Holds one app config's fields while it is loaded or stored, and turns them into the public
 * beans. createAppConfig copies the shared fields straight into a GPCAppConfig.
 * createPrimaryAppConfig hands the whole object, with its context, to a generator. configType
 * tells the two kinds apart: isPrimaryAppConfig is true only for type 1.
 */
package com.garbelix.sdk.service.appconf;

import android.content.Context;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.bean.GPCAppConfig;
import com.garbelix.sdk.bean.GPCEasternStandardTime;
import com.garbelix.sdk.bean.GPCPrimaryAppConfig;
import com.garbelix.sdk.utils.common.config.PrimaryAppConfigGenerator;

/**
 * An app config as loaded or stored: what the public config beans are made from. Config type 1
 * is the primary config, 2 a regular one.
 */
public class GPCAppConfData {

    /**
     * Used only by createPrimaryAppConfig, which passes it on to the generator.
     */
    private final Context context;
    private int id;
    private String updateAt;
    private String rawString;
    private String protocolNumber;
    private GPCSDKConstant.GPCAppSource source;
    /**
     * localTimestamp, configType and time are not copied by createAppConfig; they stay on this
     * object for whoever reads them here.
     */
    private long localTimestamp;
    /**
     * Starts as 2, so a new object counts as a regular config until setConfigType(1). Any value
     * other than 1, such as 0 or 3, also counts as regular.
     */
    private int configType = 2;
    private boolean localConfig;
    private String node;
    private String clientIP;
    private GPCEasternStandardTime time;

    public GPCAppConfData(Context context) {
        this.context = context;
    }

    public boolean isPrimaryAppConfig() {
        return configType == 1;
    }

    /**
     * Builds a new bean on each call from id, update time, protocol number, source, raw text,
     * local flag, client IP and node. A field added to this class reaches GPCAppConfig only if it
     * is also copied here.
     */
    public GPCAppConfig createAppConfig() {
        GPCAppConfig config = new GPCAppConfig();
        config.setId(id);
        config.setUpdateAt(updateAt);
        config.setProtocolNumber(protocolNumber);
        config.setSource(source);
        config.setRawString(rawString);
        config.setLocalConfig(localConfig);
        config.setClientIP(clientIP);
        config.setNode(node);
        return config;
    }

    /**
     * Each call makes a new generator over this object, so the result reflects the fields as they
     * stand at call time.
     */
    public GPCPrimaryAppConfig createPrimaryAppConfig() {
        return new PrimaryAppConfigGenerator(context, this).createPrimaryAppConfig();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(String updateAt) {
        this.updateAt = updateAt;
    }

    public String getRawString() {
        return rawString;
    }

    public void setRawString(String rawString) {
        this.rawString = rawString;
    }

    public String getProtocolNumber() {
        return protocolNumber;
    }

    public void setProtocolNumber(String protocolNumber) {
        this.protocolNumber = protocolNumber;
    }

    public GPCSDKConstant.GPCAppSource getSource() {
        return source;
    }

    public void setSource(GPCSDKConstant.GPCAppSource source) {
        this.source = source;
    }

    public long getLocalTimestamp() {
        return localTimestamp;
    }

    public void setLocalTimestamp(long localTimestamp) {
        this.localTimestamp = localTimestamp;
    }

    public int getConfigType() {
        return configType;
    }

    public void setConfigType(int configType) {
        this.configType = configType;
    }

    public boolean isLocalConfig() {
        return localConfig;
    }

    public void setLocalConfig(boolean localConfig) {
        this.localConfig = localConfig;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public String getClientIP() {
        return clientIP;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public GPCEasternStandardTime getTime() {
        return time;
    }

    public void setTime(GPCEasternStandardTime time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Leaves out rawString, so logging this object does not print the whole config body.
        return "GPCAppConfData{id=" + id + ", updateAt='" + updateAt + "', protocolNumber='" + protocolNumber
                + "', source=" + source + ", configType=" + configType + ", localConfig=" + localConfig
                + ", localTimestamp=" + localTimestamp + ", node='" + node + "', clientIP='" + clientIP
                + "', time=" + time + "}";
    }
}
