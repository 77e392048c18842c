/*
 * Lazily created, process-wide holder whose configuration is replaced as a whole on each set.
 */
package com.garbelix.operations.migrate;

/**
 * Holds the configuration of the last init; an empty one before any.
 */
public class ConfigurationManager {

    private static ConfigurationManager sInstance;

    private Configuration configuration = new Configuration();

    public static synchronized ConfigurationManager sharedInstance() {
        if (sInstance == null) {
            sInstance = new ConfigurationManager();
        }
        return sInstance;
    }

    public Configuration configuration() {
        return configuration;
    }

    public void setConfiguration(Configuration configuration) {
        // A null argument is ignored, so configuration() never returns null.
        if (configuration != null) {
            this.configuration = configuration;
        }
    }
}
