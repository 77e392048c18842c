/*
 * A lazily created singleton that owns one configuration object for the whole process.
 */
package com.garbelix.sdk;

/**
 * Holds the process-wide configuration; it exists before the SDK is initialised, and
 * GPCSDKFundamental.initialize copies the game's settings into it.
 */
public class GPCConfigurationManager {

    private static GPCConfigurationManager instance;

    /**
     * Final and handed out by reference, so every caller reads and changes this same object.
     */
    private final GPCConfiguration configuration = new GPCConfiguration();

    /**
     * synchronized, so two first callers cannot create two managers.
     */
    public static synchronized GPCConfigurationManager sharedInstance() {
        if (instance == null) {
            instance = new GPCConfigurationManager();
        }
        return instance;
    }

    public GPCConfiguration configuration() {
        return configuration;
    }
}
