/*
 * Builds the Intent that opens the common web panel from a notification. getPanel puts a
 * CommonWebDataWrapper under the "data_wrapper" extra, the same key
 * CommonWebAppController.showPanel uses. It marks the source as notification so the controller's
 * beforeInit can fall back to the launch screen, copies any header icons and colour, and sets a
 * live chat URL built from the current proxy's game and user ids.
 */
package com.garbelix.webapp.helper;

import android.content.Context;
import android.content.Intent;

import com.garbelix.operations.base.BaseAppearance;
import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.operations.notification.NotificationConfig;
import com.garbelix.operations.utils.APIHelperKt;
import com.garbelix.webapp.bean.CommonWebDataWrapper;
import com.garbelix.webapp.ui.CommonWebAppController;

public class WebAppIntentHelper {

    public static Intent getPanel(Context applicationContext, NotificationConfig notificationConfig, BaseAppearance baseAppearance){
        Intent intent = new Intent();
        intent.setClass(applicationContext, CommonWebAppController.class);

        CommonWebDataWrapper commonWebDataWrapper = new CommonWebDataWrapper();
        commonWebDataWrapper.setAppName(notificationConfig.getWebAppId());
        commonWebDataWrapper.setOpenSource(CommonWebDataWrapper.SOURCE_NOTIFICATION);
        // A null appearance leaves the wrapper's button and header settings unset.
        if (baseAppearance != null){
            commonWebDataWrapper.setBackBtnResourceId(baseAppearance.getBackBtnIcon());
            commonWebDataWrapper.setCloseBtnResourceId(baseAppearance.getExitBtnIcon());
            commonWebDataWrapper.setHeaderBarBackgroundColor(baseAppearance.getHeaderBackgroundColor());
        }
        OperationsCompatProxy sdk = CompatProxyManager.sharedInstance().getProxy();
        String url = APIHelperKt.livechat(applicationContext, sdk.getGameId(), sdk.getUserId());
        commonWebDataWrapper.setUrl(url);
        intent.putExtra("data_wrapper", commonWebDataWrapper);
        return intent;
    }
}
