/*
 * Receives the outcome of a relationship panel record call as a GPCException.
 */
package com.garbelix.sdk.player.relationship;

import com.garbelix.sdk.error.GPCException;

public interface GPCPlayerRelationshipRecordPanelActionCallback {
     void onResult(GPCException exception);
}
