/*
 * Posts the push through the default activity notification, with an intent for the ticket panel of
 * the push's ticket id as what a tap opens.
 */
package com.garbelix.ops;

import android.app.Application;

import com.garbelix.operations.notification.DefaultActivityNotificationImpl;
import com.garbelix.operations.notification.NotificationConfig;
import com.garbelix.tsh.bean.TSHybridAppearance;
import com.garbelix.tsh.helper.TSHIntentHelper;

/**
 * A notification whose tap opens the pushed ticket in the ticket panel.
 */
public class TSHActivityNotificationImpl implements NotificationFactory {

    @Override
    public void notification(Application application, NotificationConfig config, TSHybridAppearance appearance) {
        // The config is used twice: here for the ticket id, and again by post itself.
        DefaultActivityNotificationImpl.post(application, config,
                TSHIntentHelper.getTicketPanel(application, config.getTicketId(), appearance));
    }
}
