/*
 * Sets up logging once per process and keeps a Profiling object that decides whether flow logs
 * pass the filter and which VIP entries are reported. The first onPreInit initialises LogUtils
 * and, if enabled, adds a logback adapter filtered by GPCFlowLogFilter; every onPreInit registers
 * an observer for primary app config notifications. A notification carrying a
 * LoadedPrimaryAppConfigEvent replaces profiling with one parsed from the config metadata. That
 * notification, or a user id change, posts an upload_vip_log notification while the flow log is
 * open and the VIP list is non-empty. onDestroy removes the observer.
 */
package com.garbelix.sdk.utils.modules.log;

import android.content.Context;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.jarvis.utils.log.adapter.JLogbackAdapter;
import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity;
import com.garbelix.sdk.jarvis.utils.log.filter.JLogFilter;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.notification.GPCNotificationCenter;
import com.garbelix.sdk.notification.bean.LoadedPrimaryAppConfigEvent;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.sdk.utils.modules.log.bean.FlowLog;
import com.garbelix.sdk.utils.modules.log.bean.Profiling;
import com.garbelix.sdk.utils.modules.log.bean.RemoteApi;
import com.garbelix.util.LogUtils;

public class LogModule implements com.garbelix.sdk.utils.modules.Module {

    public static final String TAG = "LogModule";
    /**
     * Starts with empty FlowLog and RemoteApi objects and is replaced as a whole by the observer
     * or setProfiling; the filter reads it for each log entry.
     */
    protected Profiling profiling;

    /**
     * Static, so the LogUtils setup in onPreInit runs once per process even when several instances
     * pre-init; setIsLogInit(false) lets it run again.
     */
    protected static boolean isLogInit = false;
    /**
     * Read only during the one-time setup, so changing it after logging is set up has no effect
     * until isLogInit is reset.
     */
    protected static boolean sIsAddLogbackAdapter = true;

    public static void setIsLogInit(boolean isLogInit) {
        LogModule.isLogInit = isLogInit;
    }

    public static void setShadowIsAddLogbackAdapter(boolean flag) {
        LogModule.sIsAddLogbackAdapter = flag;
    }

    public LogModule() {

        FlowLog flowLog = new FlowLog();
        RemoteApi remoteApi = new RemoteApi();

        profiling = new Profiling();
        profiling.setFlowLog(flowLog);
        profiling.setRemoteApi(remoteApi);
    }

    public synchronized Profiling getProfiling() {
        return profiling;
    }

    protected GPCNotificationCenter.Observer observer = new GPCNotificationCenter.Observer() {
        @Override
        public void onNotification(GPCNotification notification) {
            if (notification != null && notification.getObject() != null &&
                    notification.getObject() instanceof LoadedPrimaryAppConfigEvent) {
                LogUtils.d(TAG, "rec Primary AppConfig notify.");
                LoadedPrimaryAppConfigEvent event = (LoadedPrimaryAppConfigEvent) notification.getObject();
                String metaData = event.getPrimaryAppConfig().getMetaData();
                // The parsed profiling replaces the current one before the VIP check, so the log
                // filter sees the new flow-log switch even when no upload is posted.
                Profiling newProfiling = Profiling.parseFromJson(metaData);
                profiling = newProfiling;
                try {
                    // Upload is posted only when the flow log is open and the VIP list is
                    // non-empty; onUserIdChange applies the same check.
                    if (!profiling.getFlowLog().isOpen()
                            || profiling.getFlowLog().getVips() == null
                            || profiling.getFlowLog().getVips().size() == 0) {
                        LogUtils.d(TAG, "should not notify vip log");
                        return;
                    }
                    GPCNotification noti = new GPCNotification("upload_vip_log", profiling.getFlowLog().getVips());
                    ModulesManager.notificationCenter().postNotification(noti);
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                }
            }
        }
    };

    @Override
    public void onAsyncInit() {

    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onDelayedInit() {

    }

    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {

        if (!isLogInit) {

            LogUtils.init(context);
            LogUtils.loadDefaultLogAdapters();
            if (sIsAddLogbackAdapter) {
                LogUtils.addLogAdapter(new JLogbackAdapter(context, ModulesManager.pathModule().getLogStrogeDir(),
                        new GPCFlowLogFilter()));
            }
            isLogInit = true;
        }
        // Registered on every call, unlike the one-time log setup; onDestroy removes it under the
        // same name and observer.
        ModulesManager.notificationCenter().addObserver("primary_app_config_notification", observer);
    }

    @Override
    public void onUserIdChange(String oldUserId, String newUserId) {
        // Uses the observer's VIP condition, so a user change asks for a new VIP log upload only
        // when the current profiling allows it.
        if (!profiling.getFlowLog().isOpen()
                || profiling.getFlowLog().getVips() == null
                || profiling.getFlowLog().getVips().size() == 0) {
            LogUtils.d(TAG, "should not notify vip log");
            return;
        }
        //用户变化后，通知上传VIP日志
        GPCNotification noti = new GPCNotification("upload_vip_log", profiling.getFlowLog().getVips());
        ModulesManager.notificationCenter().postNotification(noti);
    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {

    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {

    }

    @Override
    public void onDestroy() {
        ModulesManager.notificationCenter().removeObserver("primary_app_config_notification", observer);
    }

    public void setProfiling(Profiling profiling) {
        this.profiling = profiling;
    }

    /**
     * An inner class, so it reads the enclosing module's current profiling on each entry. Entries
     * pass when profiling or its flow log is absent, and otherwise only while the flow log is
     * open.
     */
    public class GPCFlowLogFilter implements JLogFilter {

        @Override
        public boolean onValid(JLogEntity entity) {
            if (profiling == null || profiling.getFlowLog() == null) {
                //非空判断
                return true;
            }
            //判断是否打开日志上传
            return profiling.getFlowLog().isOpen();
        }
    }
}
