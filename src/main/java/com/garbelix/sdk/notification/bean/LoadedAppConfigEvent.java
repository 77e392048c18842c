/*
 * Mutable holder passed as a notification's object. It pairs a loaded app config with the time
 * given with it; both fields stay null until set.
 */
package com.garbelix.sdk.notification.bean;

import com.garbelix.sdk.bean.GPCAppConfig;
import com.garbelix.sdk.bean.GPCEasternStandardTime;

/**
 * Object of "app_config_notification".
 */
public class LoadedAppConfigEvent {

    private GPCAppConfig appConfig;
    private GPCEasternStandardTime time;

    public GPCAppConfig getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(GPCAppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public GPCEasternStandardTime getTime() {
        return time;
    }

    public void setTime(GPCEasternStandardTime time) {
        this.time = time;
    }
}
