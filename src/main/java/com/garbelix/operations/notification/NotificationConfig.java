/*
 * Mutable holder for one push, filled through setters. post reads the title, content and icons,
 * and the whole config is also handed to WebAppIntentHelper.getPanel to build the tap intent.
 */
package com.garbelix.operations.notification;

/**
 * One push notification to show: its texts, icons, raw payload and the web app (and ticket) it
 * opens.
 */
public class NotificationConfig {

    private String webAppId;
    private String raw;
    private String title;
    private String content;
    /**
     * Drawable resource id; 0 means unset, and post then uses the app's own icon.
     */
    private int smallIcon;
    /**
     * Resource id decoded into a bitmap for the large icon; 0 leaves the large icon off.
     */
    private int largeIcon;
    private String launchActivityName;
    private String ticketId;

    public String getWebAppId() {
        return webAppId;
    }

    public void setWebAppId(String webAppId) {
        this.webAppId = webAppId;
    }

    public String getRaw() {
        return raw;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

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

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }
}
