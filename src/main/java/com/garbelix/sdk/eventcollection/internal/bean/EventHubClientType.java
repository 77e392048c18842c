/*
 * Lists the two client kinds an event hub works with: game and SDK.
 */
package com.garbelix.sdk.eventcollection.internal.bean;

public enum EventHubClientType
{
    GAME("game"),
    SDK("sdk");

    EventHubClientType(String value)
    {
        this.value = name();
    }

    private String value = "";

    public final String getValue()
    {
        return value;
    }
}
