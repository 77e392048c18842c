/*
 * Completes a customer-service contact once the server has said which channel to use. A request
 * error, or a result without a type, falls back to the ticket panel. A type of LiveChat opens the
 * live chat panel and TSH opens the ticket panel. Each panel opens with the caller's payload when
 * one was given, and in every branch that opens a panel the parent's listener is completed after
 * the panel call.
 */
package com.garbelix.operations;

import android.text.TextUtils;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.service.OnGotoForwardResultCallback;
import com.garbelix.operations.service.bean.GotoForwardResult;
import com.garbelix.operations.utils.LogUtils;

class GotoForwardResultHandler implements OnGotoForwardResultCallback {
    final ContactWebSSOTokenListener parent;

    GotoForwardResultHandler(ContactWebSSOTokenListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(GPCException exception, GotoForwardResult value) {
        // exception must be non-null. A reply carrying an error is reported as 90000001, with the
        // server's code appended to the message.
        if (exception.isOccurred()) {
            LogUtils.e("OperationsSDK", "goto forward error." + exception.getCode());

            if (parent.payload == null) {
                parent.operationsSDK.tsHybrid.showPanel(parent.activity);
            } else {
                parent.operationsSDK.tsHybrid.showPanelWithPayload(parent.activity, parent.payload);
            }
            parent.listener.onComplete(GPCException.exception("90000001", "contactCustomerService on query cs/goto/forward. error:" + exception.getCode()));

            return;
        }

        // A reply that arrived but has no type cannot be routed, so it gets the same fallback
        // panel and error code as a failed request.
        if (value == null || TextUtils.isEmpty(value.getType())) {
            if (parent.payload == null) {
                parent.operationsSDK.tsHybrid.showPanel(parent.activity);
            } else {
                parent.operationsSDK.tsHybrid.showPanelWithPayload(parent.activity, parent.payload);
            }
            LogUtils.e("OperationsSDK", "goto forward result error." + exception.getCode());
            parent.listener.onComplete(GPCException.exception("90000001", "server return lack of type params"));
            return;
        }


        // Type matching uses String.equals, so it is exact and case-sensitive; "livechat" would
        // match neither branch.
        if (value.getType().equals("LiveChat")) {
            if (parent.payload == null) {
                parent.operationsSDK.liveChat.showPanel(parent.activity);
            } else {
                parent.operationsSDK.liveChat.showPanelWithPayload(parent.activity, parent.payload);
            }
            parent.listener.onComplete(GPCException.noneException());
        } else if (value.getType().equals("TSH")) {
            if (parent.payload == null) {
                parent.operationsSDK.tsHybrid.showPanel(parent.activity);
            } else {
                parent.operationsSDK.tsHybrid.showPanelWithPayload(parent.activity, parent.payload);
            }

            parent.listener.onComplete(GPCException.noneException());
        }

    }
}
