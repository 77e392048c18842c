/*
 * Named int constants; GAME_ID 1 and SSO_TOKEN 2 occupy separate bits, so both fit in one value.
 */
package com.garbelix.webapp.bean;

public class GPCWebAppUrlFlags {
    public static final int GAME_ID = 1;
    public static final int DEFAULT = 0;
    public static final int SSO_TOKEN = 2;

}
