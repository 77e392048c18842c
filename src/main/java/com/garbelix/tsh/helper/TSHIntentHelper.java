/*
 * Builds an Intent that opens the common web app screen on a ticket's detail page, marked as
 * opened from a notification. The data wrapper names the ticket app, takes the back, close and
 * header styling from the appearance when one is given, and carries a URL built from the current
 * game id and the ticket id.
 */
package com.garbelix.tsh.helper;

import android.content.Context;
import android.content.Intent;

import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.utils.APIHelperKt;
import com.garbelix.tsh.bean.TSHybridAppearance;
import com.garbelix.webapp.bean.CommonWebDataWrapper;
import com.garbelix.webapp.ui.CommonWebAppController;

public class TSHIntentHelper {
    private static final String TAG = "TSHIntentHelper";

    /**
     * Get intent of ticket panel
     *
     * @param context                 context
     * @param ticketId                ticket ID
     * @param appearance              TSHybridAppearance
     * @return Intent
     */
    public static Intent getTicketPanel(Context context, String ticketId, TSHybridAppearance appearance) {

        Intent intent = new Intent();
        intent.setClass(context, CommonWebAppController.class);

        CommonWebDataWrapper dataWrapper = new CommonWebDataWrapper();
        dataWrapper.setAppName("ticket");
        dataWrapper.setOpenSource(CommonWebDataWrapper.SOURCE_NOTIFICATION);
        // A null appearance leaves the wrapper's own button and header settings in place.
        if (null != appearance) {
            dataWrapper.setBackBtnResourceId(appearance.getBackBtnIcon());
            dataWrapper.setCloseBtnResourceId(appearance.getExitBtnIcon());
            dataWrapper.setHeaderBarBackgroundColor(appearance.getHeaderBackgroundColor());
        }

        String url = APIHelperKt.tsxhTicketDetail(context, CompatProxyManager.sharedInstance().getProxy().getGameId(), ticketId, null);
        dataWrapper.setUrl(url);
        // The screen reads its configuration from this extra, so the key must match what
        // CommonWebAppController expects.
        intent.putExtra("data_wrapper", dataWrapper);
        return intent;
    }
}
