/*
 * Receives the web SSO token requested by OperationsSDK.contactCustomerServiceWithPayload and
 * decides where the contact request goes next. With no token it opens the ticket panel and reports
 * error 90000002. With a token it asks CSServiceImpl.gotoForward for a route using the proxy's
 * game id, and GotoForwardResultHandler finishes the flow using this object's fields.
 */
package com.garbelix.operations;

import android.app.Activity;
import android.text.TextUtils;

import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.operations.listener.ContactCustomerServiceListener;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.service.CSServiceImpl;
import com.garbelix.operations.utils.LogUtils;

import java.util.Map;

class ContactWebSSOTokenListener implements OperationsCompatProxy.GetWebSSOTokenListener {

    /**
     * The fields are package-private so GotoForwardResultHandler can read them through its parent
     * reference; payload may be null.
     */
    final OperationsSDK operationsSDK;
    final Activity activity;
    final ContactCustomerServiceListener listener;
    final OperationsCompatProxy proxy;
    final Map payload;

    ContactWebSSOTokenListener(OperationsSDK operationsSDK, Activity activity, ContactCustomerServiceListener listener, OperationsCompatProxy proxy, Map payload) {
        this.operationsSDK = operationsSDK;
        this.activity = activity;
        this.listener = listener;
        this.proxy = proxy;
        this.payload = payload;
    }

    @Override
    public void onComplete(String error, String webSSOToken) {
        // An empty token counts as failure even when error is null. The ticket panel opens through
        // plain showPanel before the listener is told.
        if (TextUtils.isEmpty(webSSOToken)) {
            LogUtils.e("OperationsSDK", "get web sso token error." + error);
            operationsSDK.tsHybrid.showPanel(activity);

            listener.onComplete(GPCException.exception("90000002", "get webssotoken error!"));
            return;
        }
        CSServiceImpl csService = new CSServiceImpl();
        csService.gotoForward(proxy.getGameId(), webSSOToken,
                new GotoForwardResultHandler(this));
    }
}
