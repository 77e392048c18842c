/*
 * Read-only view of a parsed server list, as produced by RuleParse and implemented by
 * GPCServerListModel.
 */
package com.garbelix.sdk.service.helper.prefixengine;

import java.util.List;

/**
 * A parsed server list: the prefixes, how to pick among them, and when the list was updated.
 */
public interface ServerListModel {

    List<LinkInfo> getSal();

    SALRuleMode getSalRuleMode();

    String getUpdatedAt();
}
