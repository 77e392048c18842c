/*
 * A callback that fills in the configuration object passed to it.
 */
package com.garbelix.sdk;

/**
 * Fills a configuration for the deprecated initialize forms.
 */
public interface GPCConfigurationBuilder {

    void build(GPCConfiguration configuration);
}
