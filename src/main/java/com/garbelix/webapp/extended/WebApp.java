/*
 * Module that keeps a list of registered web-app ids, answers notification checks by reading the
 * id under WEB_APP_ID from the incoming map, and opens pages. Each open call packs name, URLs,
 * payload, flags and optional appearance into a CommonWebDataWrapper and hands it to
 * CommonWebAppController.showPanel. openWithPath builds its URL from APIHelperKt.getWebUrl("goto")
 * plus the path, and every open variant ends in the seven-argument open. The id list filled by
 * registerWebApp decides the notice-hub and data checks.
 */
package com.garbelix.webapp.extended;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.garbelix.operations.base.BaseAppearance;
import com.garbelix.operations.base.OperationsSDKBaseModule;
import com.garbelix.operations.notification.DefaultActivityNotificationImpl;
import com.garbelix.operations.notification.NotificationConfig;
import com.garbelix.operations.utils.APIHelperKt;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.webapp.bean.CommonWebDataWrapper;
import com.garbelix.webapp.bean.WebAppAppearance;
import com.garbelix.webapp.ui.CommonWebAppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebApp extends OperationsSDKBaseModule
{
    private static final String TAG = "WebApp";
    public static final String WEB_APP_ID = "m_web_app";
    /**
     * Insertion-ordered; registerWebApp rejects empty ids and duplicates, so each id appears at
     * most once.
     */
    private final List<String> registeredWebApps = new ArrayList<>();

    @Override
    public boolean enableDidReceiveRemoteNotifications(Map<String, String> userInfo)
    {
        // Accepts any notification with a non-empty id, registered or not; the two checks below
        // also require registration.
        String webAppId = userInfo.get(WEB_APP_ID);
        if (TextUtils.isEmpty(webAppId))
        {
            LogUtils.d(TAG, "webAppId is empty");
            return false;
        }
        return true;
    }

    @Override
    public void notification(Application application, NotificationConfig notificationConfig)
    {
        new DefaultActivityNotificationImpl().notification(application, notificationConfig);
    }

    @Override
    public boolean enableTriggerNoticeHub(Map<String, String> userInfo)
    {
        String webAppId = userInfo.get(WEB_APP_ID);
        // A missing key yields null, which is never in the list because empty ids are rejected, so
        // the result is false.
        return registeredWebApps.contains(webAppId);
    }

    @Override
    public boolean enableNotifyWebAppData(Map<String, String> userInfo)
    {
        String webAppId = userInfo.get(WEB_APP_ID);
        return registeredWebApps.contains(webAppId);
    }

    public List<String> getRegisteredWebApps()
    {
        // Returns the live list, which GPCWebApp hands out too, so callers see later
        // registrations.
        return registeredWebApps;
    }

    public void open(Context context, String appName, String url, Map<String, String> payload, BaseAppearance appearance, int flags)
    {
        // With no separate home page, the url also serves as homeUrl.
        open(context, appName, url, url, payload, appearance, flags);
    }

    public void openWithPath(Context context, String webAppId, String path, Map<String, String> payload, WebAppAppearance appearance, int flags)
    {
        if (TextUtils.isEmpty(path))
        {
            LogUtils.e(TAG, "openWithPath path is empty");
            return;
        }
        String url = APIHelperKt.getWebUrl("goto");
        // Joins with exactly one slash: base/ plus /x drops the path's slash, base plus x adds
        // one, and the other two cases just concatenate.
        if (path.startsWith("/"))
        {
            if (url.endsWith("/"))
            {
                url += path.substring(1);
            } else
            {
                url += path;
            }
        } else
        {
            if (url.endsWith("/"))
            {
                url += path;
            } else
            {
                url += "/" + path;
            }
        }
        // Going through the six-argument open makes this built URL the home URL as well.
        open(context, webAppId, url, payload, appearance, flags);
    }

    public void open(Context context, String appName, String url, String homeUrl, Map<String, String> payload, BaseAppearance appearance, int flags)
    {
        CommonWebDataWrapper commonWebDataWrapper = new CommonWebDataWrapper();
        commonWebDataWrapper.setAppName(appName);
        commonWebDataWrapper.setUrl(url);
        commonWebDataWrapper.setHomeUrl(homeUrl);
        commonWebDataWrapper.setFlags(flags);
        // A null payload becomes an empty map so the wrapper can be parcelled; headers stay at the
        // wrapper's empty default.
        commonWebDataWrapper.setPayload(payload == null ? new HashMap<>() : payload);

        // Without an appearance the icon ids stay 0 and the header colour stays null.
        if (null != appearance)
        {
            commonWebDataWrapper.setBackBtnResourceId(appearance.getBackBtnIcon());
            commonWebDataWrapper.setCloseBtnResourceId(appearance.getExitBtnIcon());
            commonWebDataWrapper.setHeaderBarBackgroundColor(appearance.getHeaderBackgroundColor());
        }
        CommonWebAppController.showPanel(context, commonWebDataWrapper);
    }

    public void registerWebApp(String webAppId)
    {
        // Empty ids and repeats are logged and ignored, leaving the list unchanged.
        if (TextUtils.isEmpty(webAppId))
        {
            LogUtils.e(TAG, "registerWebApp webAppId is empty");
            return;
        }
        if (registeredWebApps.contains(webAppId))
        {
            LogUtils.e(TAG, "registerWebApp webAppId already registered");
            return;
        }
        registeredWebApps.add(webAppId);
    }
}
