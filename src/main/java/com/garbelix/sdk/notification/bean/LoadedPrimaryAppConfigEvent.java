/*
 * Plain mutable holder for one notification's object, filled through setters by whoever posts it.
 * Nothing checks or converts the values, so a failed load can carry a null config next to a time
 * and a request time. An unset requestTime reads 0.
 */
package com.garbelix.sdk.notification.bean;

import com.garbelix.sdk.bean.GPCEasternStandardTime;
import com.garbelix.sdk.bean.GPCPrimaryAppConfig;

/**
 * Object of "primary_app_config_notification" and "primary_app_config_load_failed_notification":
 * the config (null when none could be had), the server time and when the request was made.
 */
public class LoadedPrimaryAppConfigEvent {

    private GPCPrimaryAppConfig primaryAppConfig;
    private GPCEasternStandardTime time;
    private long requestTime;

    public GPCPrimaryAppConfig getPrimaryAppConfig() {
        return primaryAppConfig;
    }

    public void setPrimaryAppConfig(GPCPrimaryAppConfig primaryAppConfig) {
        this.primaryAppConfig = primaryAppConfig;
    }

    public GPCEasternStandardTime getTime() {
        return time;
    }

    public void setTime(GPCEasternStandardTime time) {
        this.time = time;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }
}
