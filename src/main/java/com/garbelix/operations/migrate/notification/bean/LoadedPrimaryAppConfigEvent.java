/*
 * Immutable event object. The constructor fixes the config flag, the server time and the request's
 * round trip, and only getters follow, so any observer can read a posted instance without it
 * changing.
 */
package com.garbelix.operations.migrate.notification.bean;

import com.garbelix.operations.migrate.bean.EasternStandardTime;

/**
 * Posted when the primary app config has loaded: whether it came from the local copy, the
 * server's time in it, and the request's round trip in milliseconds.
 */
public class LoadedPrimaryAppConfigEvent {

    /**
     * Nested holder for the single flag telling whether the loaded config was the local copy; it
     * cannot change after construction.
     */
    public static class PrimaryAppConfig {
        private final boolean localConfig;

        public PrimaryAppConfig(boolean localConfig) {
            this.localConfig = localConfig;
        }

        public boolean isLocalConfig() {
            return localConfig;
        }
    }

    private final PrimaryAppConfig primaryAppConfig;
    private final EasternStandardTime time;
    private final long requestTime;

    public LoadedPrimaryAppConfigEvent(PrimaryAppConfig primaryAppConfig, EasternStandardTime time, long requestTime) {
        this.primaryAppConfig = primaryAppConfig;
        this.time = time;
        this.requestTime = requestTime;
    }

    public PrimaryAppConfig getPrimaryAppConfig() {
        return primaryAppConfig;
    }

    public EasternStandardTime getTime() {
        return time;
    }

    public long getRequestTime() {
        return requestTime;
    }
}
