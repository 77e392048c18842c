/*
 * Records panel events for the player-relationship feature by passing a message id and an event
 * name to the service created in the constructor. recordPanelAction sends the caller's own action,
 * recordPanelClosed sends "close" and recordPanelOpen sends "popup". All three wrap the caller's
 * callback in a CallbackWrapper, so the service's reply reaches the caller only through
 * dispatchResult.
 */
package com.garbelix.sdk.player.relationship.extended;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.player.relationship.GPCPlayerRelationship;
import com.garbelix.sdk.player.relationship.GPCPlayerRelationshipRecordPanelActionCallback;
import com.garbelix.sdk.player.relationship.internal.service.IPlayerRelationshipService;
import com.garbelix.sdk.player.relationship.internal.service.PlayerRelationshipService;
import com.garbelix.util.LogUtils;

public class GPCPlayerRelationshipImpl implements GPCPlayerRelationship {

    /**
     * Public and non-final, so it can be replaced by another IPlayerRelationshipService after
     * construction.
     */
    public IPlayerRelationshipService service;

    public GPCPlayerRelationshipImpl() {
        this.service = new PlayerRelationshipService();
    }

    @Override
    public void recordPanelAction(String messageId, String action, GPCPlayerRelationshipRecordPanelActionCallback callback) {

        // The service gets its own anonymous callback rather than the caller's, so an Exception
        // thrown by the caller's callback is caught in dispatchResult instead of leaving the
        // service's reply handling.
        final CallbackWrapper wrapper = new CallbackWrapper(callback);

        service.reportPlayerRelationshipPanelAction(messageId, action, new GPCPlayerRelationshipRecordPanelActionCallback() {
            @Override
            public void onResult(GPCException exception) {
                wrapper.dispatchResult(exception);
            }
        });

    }

    @Override
    public void recordPanelClosed(

            String messageId, GPCPlayerRelationshipRecordPanelActionCallback callback) {

        final CallbackWrapper wrapper = new CallbackWrapper(callback);

        service.reportPlayerRelationshipPanelAction(
                messageId, "close", new GPCPlayerRelationshipRecordPanelActionCallback() {
                    @Override
                    public void onResult(GPCException exception) {
                        wrapper.dispatchResult(exception);
                    }
                });
    }

    @Override
    public void recordPanelOpen(String messageId, GPCPlayerRelationshipRecordPanelActionCallback callback) {
        final CallbackWrapper wrapper = new CallbackWrapper(callback);

        service.reportPlayerRelationshipPanelAction(
                messageId, "popup", new GPCPlayerRelationshipRecordPanelActionCallback() {
                    @Override
                    public void onResult(GPCException exception) {
                        wrapper.dispatchResult(exception);
                    }
                });
    }

    /**
     * Guards the reply path from the caller's callback: any Exception it throws, including the
     * NullPointerException from a null callback, is logged under this TAG and dropped.
     */
    public static class CallbackWrapper {

        public static final String TAG = "GPCPlayerRelationshipImpl";

        public final GPCPlayerRelationshipRecordPanelActionCallback callback;

        public CallbackWrapper(GPCPlayerRelationshipRecordPanelActionCallback callback) {
            this.callback = callback;
        }

        public void dispatchResult(GPCException exception) {
            try {
                callback.onResult(exception);
            } catch (Exception e) {
                LogUtils.e(TAG, "callback.onResult", e);
            }
        }
    }
}
