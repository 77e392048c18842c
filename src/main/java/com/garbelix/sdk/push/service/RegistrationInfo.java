/*
 * Has one getter for the id of the device's current registration.
 */
package com.garbelix.sdk.push.service;

/**
 * A device's current push registration.
 */
public interface RegistrationInfo {
    String getRegistrationId();
}
