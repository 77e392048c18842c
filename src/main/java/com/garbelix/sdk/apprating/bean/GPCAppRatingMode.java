/*
 * Lists the three app rating modes that a game's setting can select.
 */
package com.garbelix.sdk.apprating.bean;

/**
 * How the game asks for a rating: not at all, through the standard flow (like, feedback) or the
 * minimized one (the store alone).
 */
public enum GPCAppRatingMode {
    Disable,
    Standard,
    Minimized
}
