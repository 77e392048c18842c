/*
 * Turns a family name string into an SDKConstant.Family for the matchers that receive this
 * provider.
 */
package com.garbelix.operations.utils

import com.garbelix.operations.migrate.SDKConstant
import com.garbelix.operations.migrate.utils.modules.matcher.URLMatcherProvider

class OPSURLMatcherProvider(private val family: String) : URLMatcherProvider {
    override fun getFamily(): SDKConstant.Family {
        // Names must match exactly and are case-sensitive, so "games_hub" falls to SKYRISE. Note
        // that "LEGENDGAMES" maps to LEGEND_GAMES and "XINHANGAME" maps to XINHAN_GAME.
        return when {
            family == "GAMES_HUB" -> SDKConstant.Family.GAMES_HUB
            family == "GLOBAL" -> SDKConstant.Family.GLOBAL
            family == "LEGENDGAMES" -> SDKConstant.Family.LEGEND_GAMES
            family == "XINHANGAME" -> SDKConstant.Family.XINHAN_GAME
            family == "SKY_UNION" -> SDKConstant.Family.SKY_UNION
            else -> SDKConstant.Family.SKYRISE
        }

    }
}
