/*
 * Supplies the SDK's push service with a handler that decides the notification's small icon and
 * title.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import com.garbelix.sdk.push.GPCFCMMessagingService;
import com.garbelix.sdk.push.GPCPushMessageHandler;
import com.syvitia.android.deckheroesfr.R;

/**
 * The game's receiver of push messages from Firebase: the SDK shows them as notifications with the
 * game's icon and name.
 */
public class FCMMessagingService extends GPCFCMMessagingService {
    @Override
    public GPCPushMessageHandler getGPCPushMessageHandler() {
        // A new handler is built on every call, with this service passed as its context.
        return new GPCPushMessageHandler(this) {
            @Override
            public int notificationIcon() {
                return R.drawable.ic_stat;
            }

            @Override
            public String notificationTitle() {
                return getString(R.string.app_name);
            }
        };
    }
}
