/*
 * Mutable init settings. The game id and secret key are not stored; each call reads them through
 * the proxy, so they follow whatever the proxy returns at that moment.
 */
package com.garbelix.operations.migrate;

/**
 * What the SDK is initialised with: the family configuration text and a proxy for the game's id
 * and secret key.
 */
public class Configuration {

    public interface ConfigurationProxy {
        String getGameId();

        String getSecretKey();
    }

    private String familyConfTxt;

    /**
     * Set after construction, so a Configuration can exist and be stored before its proxy is
     * known.
     */
    private ConfigurationProxy proxy;

    public String getFamilyConfTxt() {
        return familyConfTxt;
    }

    public void setFamilyConfTxt(String familyConfTxt) {
        this.familyConfTxt = familyConfTxt;
    }

    public void setProxy(ConfigurationProxy proxy) {
        this.proxy = proxy;
    }

    /**
     * Null while no proxy is set.
     */
    public String getGameId() {
        return proxy == null ? null : proxy.getGameId();
    }

    public String getSecretKey() {
        return proxy == null ? null : proxy.getSecretKey();
    }
}
