/*
 * Holds one app config: its text plus its id, update time, protocol number, source, client IP and
 * node. It is a mutable Serializable bean, so whole instances can be stored and read back, and
 * subclasses add the fields they derive from the text.
 */
package com.garbelix.sdk.bean;

import com.garbelix.sdk.GPCSDKConstant;

import java.io.Serializable;

/**
 * An app config as served by the CDN: its raw text and the facts of the x-gpc-meta header.
 */
public class GPCAppConfig implements Serializable {

    /**
     * Changing this value makes copies serialized before the change fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    /**
     * The update time is kept as text; this class does no date parsing.
     */
    private String updateAt;
    private String protocolNumber;
    private GPCSDKConstant.GPCAppSource source;
    /**
     * The config exactly as received; this class only stores it and never parses the other fields
     * out of it.
     */
    private String rawString;
    private boolean localConfig;
    private String clientIP;
    private String node;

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

    public String getRawString() {
        return rawString;
    }

    public void setRawString(String rawString) {
        this.rawString = rawString;
    }

    /**
     * True when the config was read back from the device's own copy instead of the network.
     */
    public boolean isLocalConfig() {
        return localConfig;
    }

    public void setLocalConfig(boolean localConfig) {
        this.localConfig = localConfig;
    }

    public String getClientIP() {
        return clientIP;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }
}
