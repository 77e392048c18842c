/*
 * Callbacks the SDK uses to read the player's current character and server.
 */
package com.garbelix.sdk;

import com.garbelix.sdk.bean.GPCCharacter;
import com.garbelix.sdk.bean.GPCServerInfo;

/**
 * Implemented by the game: tells the SDK which character and server the player is on.
 */
public interface GPCGameDelegate {

    GPCCharacter getCharacter();

    GPCServerInfo getServerInfo();
}
