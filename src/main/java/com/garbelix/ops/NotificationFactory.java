/*
 * A single method that turns a push's config and an appearance into a posted notification.
 */
package com.garbelix.ops;

import android.app.Application;

import com.garbelix.operations.notification.NotificationConfig;
import com.garbelix.tsh.bean.TSHybridAppearance;

/**
 * Shows a customer service push as a system notification.
 */
public interface NotificationFactory {

    void notification(Application application, NotificationConfig config, TSHybridAppearance appearance);
}
