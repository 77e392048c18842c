/*
 * Offers the public API of the TSHybrid panel and holds no state of its own. Each method forwards
 * to the object returned by TSHybridDialogSingleton.INSTANCE.get(), so every TSHybridDialog
 * instance drives the same underlying dialog. The only exception is setDialogModuleEnable, which
 * calls the singleton holder directly. onNewIntent and onRequestPermissionsResult are static, so
 * an activity can forward its own callbacks without holding an instance. The ticket, unread-count
 * and repayment calls reach the same shared target as showPanel.
 */
package com.garbelix.tsh.base;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.sdk.payment.IGPCRepayment;
import com.garbelix.tsh.TSHUnreadMessageCountCallback;
import com.garbelix.tsh.bean.TSHybridAppearance;

public class TSHybridDialog {

    public static void onNewIntent(Activity activity, Intent intent) {
        // Forwards the activity's new intent to the shared dialog.
        TSHybridDialogSingleton.INSTANCE.get().onNewIntent(activity, intent);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the permission result unchanged to the shared dialog.
        TSHybridDialogSingleton.INSTANCE.get().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Close the Panel
     */
    public void closePanel() {
        TSHybridDialogSingleton.INSTANCE.get().closePanel();
    }

    public void destroy() {
        TSHybridDialogSingleton.INSTANCE.get().destroy();
    }

    public IGPCRepayment getRepayment() {
        return TSHybridDialogSingleton.INSTANCE.get().getRepayment();
    }

    public void registerRepayment(IGPCRepayment repayment) {
        TSHybridDialogSingleton.INSTANCE.get().registerRepayment(repayment);
    }

    /**
     * TSHybrid Configuration
     */
    public void setAppearance(TSHybridAppearance appearance) {
        TSHybridDialogSingleton.INSTANCE.get().setAppearance(appearance);
    }

    /**
     * Turn on/off the whole TSH module.
     *
     * @param mark true: on the module.<br/>
     *             false: off the module.<br/>
     */
    public void setDialogModuleEnable(Boolean mark) {
        // This call targets the singleton holder itself, unlike the other methods, which act on
        // the object returned by get().
        TSHybridDialogSingleton.INSTANCE.setDialogModuleEnable(mark);
    }

    /**
     * TSHybrid Panel unread message count callback
     */
    public void setUnreadMessageCountCallback(final TSHUnreadMessageCountCallback callback) {
        TSHybridDialogSingleton.INSTANCE.get().setUnreadMessageCountCallback(callback);
    }


    /**
     * To Show the Panel
     */
    public void showPanel(Activity activity) {
        TSHybridDialogSingleton.INSTANCE.get().showPanel(activity);
    }

    /*提单*/
    public void showTicketPanel(Activity activity, String ticket) {
        // Opens the panel for the given ticket string on the shared dialog.
        TSHybridDialogSingleton.INSTANCE.get().showTicketPanel(activity, ticket);
    }

}
