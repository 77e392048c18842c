/*
 * Contract for sending one panel event, identified by message id and action, and reporting the
 * outcome to a callback.
 */
package com.garbelix.sdk.player.relationship.internal.service;

import com.garbelix.sdk.player.relationship.GPCPlayerRelationshipRecordPanelActionCallback;

public interface IPlayerRelationshipService {

    /**
     * 【事件上报】记录用户触发的事件并上报服务器
     */
    void reportPlayerRelationshipPanelAction(String messageId, String action, GPCPlayerRelationshipRecordPanelActionCallback callback);

}
