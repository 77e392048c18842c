/*
 * Parses one rule block of server-list JSON into a ServerListModel.
 */
package com.garbelix.sdk.service.helper.prefixengine;

import org.json.JSONObject;

/**
 * Reads one rule block of a server list; null when the block is absent.
 */
public interface RuleParse {

    ServerListModel parse(JSONObject object);
}
