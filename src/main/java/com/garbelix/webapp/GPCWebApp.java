/*
 * Wraps one WebApp module: it logs each open request and forwards opening, registration and
 * listing calls to it, adding the appearance held here. The appearance is read at call time, so
 * setAppAppearance must come before open for it to apply to that page.
 */
package com.garbelix.webapp;

import android.content.Context;

import com.garbelix.operations.utils.LogUtils;
import com.garbelix.webapp.bean.WebAppAppearance;
import com.garbelix.webapp.extended.WebApp;

import java.util.List;
import java.util.Map;

public class GPCWebApp
{
    private static final String TAG = "GPCWebApp";
    private WebApp webApp;
    /**
     * Null until setAppAppearance is called; WebApp.open then leaves the icon ids at 0 and the
     * header colour null.
     */
    private WebAppAppearance appAppearance;

    public GPCWebApp(WebApp webApp)
    {
        this.webApp = webApp;
    }

    public WebAppAppearance getAppAppearance()
    {
        return appAppearance;
    }

    public List<String> getRegisteredWebApps()
    {
        return webApp.getRegisteredWebApps();
    }

    public void open(Context context, String appName, String url, Map<String, String> payload, int flags)
    {
        LogUtils.d(TAG, "open webAppId = " + appName);
        LogUtils.d(TAG, "open url = " + url);
        // The payload is logged only when present, but a null payload is still passed on, and
        // WebApp.open replaces it with an empty map.
        if(payload != null){
            LogUtils.d(TAG, "open payload = " + payload.toString());
        }
        LogUtils.d(TAG, "open flags = " + flags);

        webApp.open(context, appName, url, payload, appAppearance, flags);
    }

    public void openWithPath(Context context, String webAppId, String path, Map<String, String> payload, int flags)
    {
        LogUtils.d(TAG, "openWithPath webAppId = " + webAppId);
        LogUtils.d(TAG, "openWithPath path = " + path);
        if(payload != null){
            LogUtils.d(TAG, "openWithPath payload = " + payload.toString());
        }
        LogUtils.d(TAG, "openWithPath flags = " + flags);

        // openWithPath in WebApp returns without opening anything when path is empty, although the
        // values are still logged here.
        webApp.openWithPath(context, webAppId, path, payload, appAppearance, flags);
    }

    public void registerWebApp(String webAppId)
    {
        webApp.registerWebApp(webAppId);
    }

    public void setAppAppearance(WebAppAppearance appAppearance)
    {
        this.appAppearance = appAppearance;
    }
}
