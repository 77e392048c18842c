/*
 * Plain mutable holder with getters and setters; the icons are resource ids that stay 0 and the
 * activity name stays null until set, and nothing is validated here.
 */
package com.garbelix.operations;

/**
 * How the SDK's push notifications look: icons and the activity a tap opens.
 */
public class OperationsSDKNotificationConfig {

    private int smallIcon;
    private int largeIcon;
    private String launchActivityName;

    public int getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }

    public int getLargeIcon() {
        return largeIcon;
    }

    public void setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
    }

    public String getLaunchActivityName() {
        return launchActivityName;
    }

    public void setLaunchActivityName(String launchActivityName) {
        this.launchActivityName = launchActivityName;
    }
}
