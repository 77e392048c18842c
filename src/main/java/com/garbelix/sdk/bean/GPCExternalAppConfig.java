/*
 * All four values are fixed once in the constructor and can only be read back through the getters,
 * so an instance never changes after it is handed over.
 */
package com.garbelix.sdk.bean;

/**
 * An app config the game fetched itself and hands to the SDK: the raw text, the value of its
 * x-gpc-meta header and its type (0 primary, anything else a regular config).
 */
public class GPCExternalAppConfig {

    private final String raw;
    private final String xData;
    /**
     * Any nonzero value, including a negative one, means a regular config.
     */
    private final int type;
    private final boolean localConfig;

    public GPCExternalAppConfig(String raw, String xData, int type, boolean localConfig) {
        this.raw = raw;
        this.xData = xData;
        this.type = type;
        this.localConfig = localConfig;
    }

    public String getRaw() {
        return raw;
    }

    public String getXData() {
        return xData;
    }

    public int getType() {
        return type;
    }

    public boolean isLocalConfig() {
        return localConfig;
    }
}
