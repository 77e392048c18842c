/*
 * A plain holder whose public name field callers set and read directly.
 */
package com.garbelix.sdk.account.socialcircle;

/**
 * A social network whose friends the social circle accepts, by the name the server knows it under
 * (e.g. "facebook").
 */
public class GPCAcceptedNetwork {

    public String name;
}
