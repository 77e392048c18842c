/*
 * Holds user, game, device and session identifiers and serialises them into a JSON object.
 */
package com.garbelix.sdk.eventcollection.internal.packet

import org.json.JSONException
import org.json.JSONObject

class EventPacketContext @JvmOverloads constructor(
	var IGXID: String?,
	var gameId: String?,
	var uiid: String?,
	var udid: String?,
	var adid: String?,
	var oaid: String? = "",
	var sessionId: String? = "",
    var lifecycleId: String? = ""
) {
    @Throws(JSONException::class)
	fun toJsonObject(): JSONObject {
		val json = JSONObject()
		json.put("user_id", this.IGXID)
		json.put("game_id", this.gameId)
		json.put("uiid", this.uiid)
		json.put("udid", this.udid)
		json.put("adid", this.adid)
		json.put("oaid", this.oaid)
		json.put("session_id", this.sessionId)
		return json
	}
}
