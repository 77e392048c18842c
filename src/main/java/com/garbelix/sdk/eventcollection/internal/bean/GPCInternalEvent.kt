package com.garbelix.sdk.eventcollection.internal.bean

import org.json.JSONObject

/**
 * An event of the SDK itself, sent through the SDK's event hub client with the "sdk." prefix.
 */
class GPCInternalEvent(name: String, value: JSONObject) : RawEvent(name, value)
