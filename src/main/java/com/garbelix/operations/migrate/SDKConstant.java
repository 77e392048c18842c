/*
 * Holds the Family enum of configuration families.
 */
package com.garbelix.operations.migrate;

public class SDKConstant {

    public enum Family {
        GAMES_HUB, GLOBAL, LEGEND_GAMES, XINHAN_GAME, SKY_UNION, SKYRISE
    }
}
