/*
 * A game-defined event value, turned into JSON through the text that serialize returns.
 */
package com.garbelix.sdk.eventcollection.bean

/**
 * The value of an event in the game's own form; serialize gives it as the text of a JSON object.
 */
interface GPCEventValue {
    fun serialize(): String
}
