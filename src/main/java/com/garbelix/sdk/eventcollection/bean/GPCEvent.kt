package com.garbelix.sdk.eventcollection.bean

import com.garbelix.sdk.eventcollection.internal.bean.RawEvent
import org.json.JSONObject

/**
 * An event of the game, sent through the game's event hub client with the "game." prefix.
 */
class GPCEvent(name: String, value: JSONObject) : RawEvent(name, value)
