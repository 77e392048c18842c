/*
 * A one-method callback that the event hub's wrapper calls on every lookup instead of caching the
 * answer, so its result may change between calls.
 */
package com.garbelix.sdk.eventcollection;

/**
 * What the event collection asks the game: the id of the user who is playing, which picks the
 * "vips" limits of the event collection config. Set through GPCEventCollection.setCompatProxy;
 * until then the event hub answers with the user id the SDK was last told of.
 */
public interface GPCEventCollectionCompatProxy {

    String getUserID();
}
