/*
 * Loads a named app config by trying three server addresses in turn (static, then dynamic, then
 * SND), falling back to a locally stored copy when all three fail. Only one load runs at a time.
 * The isLoading flag is claimed in load and released in onAppConfigLoadFinished or
 * onAppConfigLoadFromLocal, while the shared config field carries the name, format, type and
 * callback through the chain. A server result is tagged with its type, posted as a notification,
 * saved locally and passed to onSuccess. On fallback, a local copy is wrapped as a backup for
 * onFailure; with no copy, a load-failed notification is posted and onFailure gets a null backup.
 * loadConfig and loadPrimaryConfig adapt this to their listeners with config types 2 and 1.
 */
package com.garbelix.sdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.bean.GPCAppConfig;
import com.garbelix.sdk.bean.GPCAppConfigBackup;
import com.garbelix.sdk.bean.GPCEasternStandardTime;
import com.garbelix.sdk.bean.GPCExternalAppConfig;
import com.garbelix.sdk.bean.GPCPrimaryAppConfig;
import com.garbelix.sdk.bean.GPCPrimaryAppConfigBackup;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.notification.bean.LoadedAppConfigEvent;
import com.garbelix.sdk.notification.bean.LoadedPrimaryAppConfigEvent;
import com.garbelix.sdk.service.appconf.AppConfMatcher;
import com.garbelix.sdk.service.appconf.GPCAppConfData;
import com.garbelix.sdk.service.appconf.LoadAppConfigFormServerRunnable;
import com.garbelix.sdk.service.interceptors.UserDefined304Interceptor;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.sdk.utils.common.config.AppConfDataGenerator;
import com.garbelix.sdk.utils.common.config.AppConfigStorage;
import com.garbelix.sdk.utils.common.config.bean.AppConfigBackup;
import com.garbelix.sdk.utils.common.eventcollection.SDKEventHelper;
import com.garbelix.sdk.utils.factory.Factory;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.sdk.utils.modules.matcher.IURLMatcher;
import com.garbelix.util.BusinessFlowLogger;
import com.garbelix.util.LogUtils;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class GPCAppConfigService {

    /**
     * Parameters of the single in-flight load. The default configType of 2 is always overwritten
     * by load.
     */
    public class LoadRequest {
        public String configName;
        public GPCSDKConstant.GPCAppConfigContentFormat contentFormat;
        public LoadCallback callback;
        public int configType = 2;
    }

    /**
     * onSuccess receives server data. onFailure receives the local backup, or null if none was
     * stored, together with a timestamp and the last server error.
     */
    public interface LoadCallback<T>{
        void onSuccess(GPCAppConfData appConf);
        void onFailure(AppConfigBackup<T> backup, GPCEasternStandardTime latestTimestamp, GPCException e);
    }

    private static String TAG = "GPCAppConfigService";
    /**
     * Set in load and cleared when the chain ends on either the success path or the local path.
     */
    private AtomicBoolean isLoading = new AtomicBoolean(false);
    /**
     * Assigned only inside load's successful compareAndSet, so it stays fixed while the address
     * loaders and their callbacks read it.
     */
    private LoadRequest config;
    /**
     * Reads whatever context ModulesManager holds when this object is built, and storage is
     * created from it. That context must therefore be set before construction.
     */
    private Context context = ModulesManager.getContext();
    private AppConfigStorage storage = new AppConfigStorage(context);
    private ILegacyServiceClient service;

    private LoadAppConfigFormServerRunnable taskByStaticAddress;
    private LoadAppConfigFormServerRunnable taskByDynamicAddress;
    private LoadAppConfigFormServerRunnable taskBySNDAddress;

    /**
     * One client, with the 304 interceptor added, is shared by all three address tasks.
     */
    public GPCAppConfigService() {
        service = Factory.serviceFactory().createService();
        service.addHTTPInterceptor(new UserDefined304Interceptor());
    }

    private void load(String configName, GPCSDKConstant.GPCAppConfigContentFormat contentFormat, int configType, LoadCallback callback) {
        // compareAndSet lets exactly one caller switch the flag from false to true. A call made
        // while a load is running only logs a warning, and its callback is not invoked.
        if (isLoading.compareAndSet(false, true)) {
            LogUtils.logFlow("AppConf", "load:" + configName);

            config = new LoadRequest();
            config.callback = callback;
            config.configName = configName;
            config.contentFormat = contentFormat;
            config.configType = configType;
            // Starts the chain. Each step starts the next only from its failure callback, so the
            // requests run one after another, never in parallel.
            loadFromStaticAddress();
        } else {
            LogUtils.w(TAG, "A load on the unfinished, later again.");
        }
    }

    private void loadFromDynamicAddress() {
        LogUtils.logFlow("AppConf", "load DynamicAddress");
        // The URL is built from the global configuration, the requested name and format, and the
        // dynamic address type.
        IURLMatcher matcher = new AppConfMatcher(GPCConfigurationManager.sharedInstance().configuration(), config.configName, config.contentFormat, GPCSDKConstant.CDNType.DYNAMIC_ADDRESS);
        taskByDynamicAddress = new LoadAppConfigFormServerRunnable(service, matcher.URL(), context);
        taskByDynamicAddress.start(new LoadAppConfigFormServerRunnable.AppConfigLoadFromServerListener() {
            @Override
            public void onAppConfigLoadSuccess(GPCAppConfData appConf, long requestTime) {
                LogUtils.logFlow("AppConf", "load DynamicAddress succcess.");
                onAppConfigLoadFinished(appConf, requestTime);
            }

            @Override
            public void onAppConfigLoadFail(GPCException exception) {
                LogUtils.logFlow("AppConf", "load DynamicAddress Falid:" + exception.toString());
                // Failure here moves on to the SND address, the last server attempt.
                loadFromSNDAddress();
            }
        });
    }

    private void loadFromSNDAddress() {
        LogUtils.logFlow("AppConf", "load SNDAddress");
        IURLMatcher matcher = new AppConfMatcher(GPCConfigurationManager.sharedInstance().configuration(), config.configName, config.contentFormat, GPCSDKConstant.CDNType.SND_ADDRESS);
        taskBySNDAddress = new LoadAppConfigFormServerRunnable(service, matcher.URL(), context);
        taskBySNDAddress.start(new LoadAppConfigFormServerRunnable.AppConfigLoadFromServerListener() {
            @Override
            public void onAppConfigLoadSuccess(GPCAppConfData appConf,  long requestTime) {
                LogUtils.logFlow("AppConf", "load SNDAddress succcess.");
                onAppConfigLoadFinished(appConf, requestTime);
            }

            @Override
            public void onAppConfigLoadFail(final GPCException exception) {
                LogUtils.logFlow("AppConf", "load DynamicAddress Falid:" + exception.toString());
                // Looks up the local copy by both name and type, so a copy saved under the other
                // type is not found. The result may be null.
                final GPCAppConfData localConfig = storage.getLocalConfig(config.configName, config.configType);
                if (localConfig == null){
                    LogUtils.logFlow("AppConf","load localAppconf Falid.");
                }else {
                    LogUtils.logFlow("AppConf","load localAppconf success.");
                }
                // The fallback is delivered on the main thread, so onAppConfigLoadFromLocal and
                // the caller's onFailure run there.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // config.callback is read when the runnable runs. isLoading stays true
                        // until onAppConfigLoadFromLocal clears it, so no other load can replace
                        // config first.
                        onAppConfigLoadFromLocal(config.callback, localConfig, exception);
                    }
                });
            }
        });
    }

    private void loadFromStaticAddress() {
        LogUtils.logFlow("AppConf","load StaticAddress");
        IURLMatcher matcher = new AppConfMatcher(GPCConfigurationManager.sharedInstance().configuration(), config.configName, config.contentFormat, GPCSDKConstant.CDNType.STATIC_ADDRESS);
        taskByStaticAddress = new LoadAppConfigFormServerRunnable(service, matcher.URL(), context);
        taskByStaticAddress.start(new LoadAppConfigFormServerRunnable.AppConfigLoadFromServerListener() {
            @Override
            public void onAppConfigLoadSuccess(GPCAppConfData appConf,  long requestTime) {
                LogUtils.logFlow("AppConf","load StaticAddress succcess.");
                onAppConfigLoadFinished(appConf, requestTime);
            }

            @Override
            public void onAppConfigLoadFail(GPCException exception) {
                LogUtils.logFlow("AppConf","load StaticAddress Falid:" + exception.toString());
                // Static failure leads to dynamic, so the full order is static, dynamic, SND, then
                // the local copy.
                loadFromDynamicAddress();
            }
        });
    }

    private void logAppConfigLoadFail() {
        BusinessFlowLogger.logw("AppConfig", "AppConfig Load Fail");
    }

    private void logAppConfigLoadSuccess() {
        BusinessFlowLogger.logi("AppConfig", "AppConfig Load Success");
    }

    /**
     * The notification name and event class depend on isPrimaryAppConfig, and only the primary
     * event carries requestTime. Callers pass a real request time from the server, -1 for a local
     * copy and 0 for an external config.
     */
    private void postAppConfig(GPCAppConfData appConf, long requestTime) {
        LogUtils.d(TAG, "postAppConfigNotification:" + appConf.toString());
        GPCNotification notification;
        if (!appConf.isPrimaryAppConfig()) {
            LoadedAppConfigEvent event = new LoadedAppConfigEvent();
            event.setAppConfig(appConf.createAppConfig());
            event.setTime(appConf.getTime());
            notification = new GPCNotification("app_config_notification", event);
        } else {
            LoadedPrimaryAppConfigEvent event = new LoadedPrimaryAppConfigEvent();
            event.setPrimaryAppConfig(appConf.createPrimaryAppConfig());
            event.setTime(appConf.getTime());
            event.setRequestTime(requestTime);
            notification = new GPCNotification("primary_app_config_notification", event);
        }

        // A failing notification is caught and logged, so callers go on to save the config and
        // call the callback.
        try {
            ModulesManager.notificationCenter().postNotification(notification);
        } catch (Exception postEx) {
            LogUtils.e(TAG, "Notify appconfig exception.", postEx);
        }
    }

    public void loadConfig(String configName, final AppConfigListener listener) {
        // Type 2 marks a non-primary config and is stored into config.configType, which selects
        // the local copy on fallback.
        load(configName, GPCSDKConstant.GPCAppConfigContentFormat.DEFAULT, 2, new LoadCallback<GPCAppConfig>() {
            @Override
            public void onSuccess(GPCAppConfData appConf) {
                listener.onAppConfigLoadFinished(appConf.createAppConfig(), appConf.getTime());
            }

            @Override
            public void onFailure(AppConfigBackup<GPCAppConfig> backup, GPCEasternStandardTime latestTimestamp, GPCException e) {
                // A null backup means no local copy was found. The timestamp is then the current
                // time from onAppConfigLoadFromLocal.
                if (backup == null){
                    listener.onAppConfigLoadFailed(null, latestTimestamp, e);
                }else {
                    GPCAppConfigBackup configBackup = new GPCAppConfigBackup();
                    configBackup.appConf = backup.appConf;
                    configBackup.backupsTimeStamp = backup.backupsTimeStamp;
                    listener.onAppConfigLoadFailed(configBackup, latestTimestamp, e);
                }
            }
        });
    }


    public interface AppConfigListener {
        // backup:是备用配置，本地备份
        // timestamp: 是备用配置或本地备份使用时间戳
        void onAppConfigLoadFailed(GPCAppConfigBackup backup, GPCEasternStandardTime latestTimestamp, GPCException e);

        void onAppConfigLoadFinished(GPCAppConfig appConfig, GPCEasternStandardTime timestamp);
    }

    public interface PrimaryAppConfigListener {
        // backup:是备用配置，本地备份
        // timestamp: 是备用配置或本地备份使用时间戳
        void onAppConfigLoadFailed(GPCPrimaryAppConfigBackup backup, GPCEasternStandardTime latestTimestamp, GPCException e);

        void onAppConfigLoadFinished(GPCPrimaryAppConfig appConfig, GPCEasternStandardTime timestamp);
    }

    public void loadPrimaryConfig(String configName, final PrimaryAppConfigListener listener) {
        // Type 1 marks a primary config. Both failure branches also log an SDK event with the
        // locale's display name, and any exception from that logging is swallowed.
        load(configName, GPCSDKConstant.GPCAppConfigContentFormat.DEFAULT, 1, new LoadCallback<GPCPrimaryAppConfig>() {
            @Override
            public void onSuccess(GPCAppConfData appConf) {
                listener.onAppConfigLoadFinished(appConf.createPrimaryAppConfig(), appConf.getTime());
            }

            @Override
            public void onFailure(AppConfigBackup<GPCPrimaryAppConfig> backup, GPCEasternStandardTime latestTimestamp, GPCException e) {
                if (backup == null){
                    listener.onAppConfigLoadFailed(null, latestTimestamp, e);
                    try {
                        SDKEventHelper.Companion.sdkLog("appconf.fallflat", Locale.getDefault().getDisplayName());
                    } catch (Exception ignore) {
                    }
                }else {
                    GPCPrimaryAppConfigBackup configBackup = new GPCPrimaryAppConfigBackup();
                    configBackup.appConf = backup.appConf;
                    configBackup.backupsTimeStamp = backup.backupsTimeStamp;
                    listener.onAppConfigLoadFailed(configBackup, latestTimestamp, e);
                    try {
                        SDKEventHelper.Companion.sdkLog("appconf.backup", Locale.getDefault().getDisplayName());
                    } catch (Exception ignore) {
                    }
                }
            }
        });
    }

    /**
     * Called from a server success callback. The result is used only when both a callback and data
     * exist. isLoading is cleared in every case, so a null appConf ends the load silently without
     * calling the callback.
     */
    public void onAppConfigLoadFinished(GPCAppConfData appConf, long requestTime) {
        if(config.callback != null && appConf != null) {
            // The type is set on this same object before the primary check, the notification and
            // the save all use it.
            appConf.setConfigType(config.configType);
            if(appConf.isPrimaryAppConfig()){
                // Records the name of the last primary config loaded, only for primary configs.
                storage.saveLastPrimaryConfigName(config.configName);
            }
            logAppConfigLoadSuccess();
            postAppConfig(appConf, requestTime);
            // Saved under the config name, which is where the SND failure path later reads it
            // back.
            storage.saveLocalConfig(config.configName, appConf);
            config.callback.onSuccess(appConf);
            LogUtils.logFlow("AppConf", "onAppConfigLoadFinished success");
        }
        isLoading.set(false);
    }

    public void onAppConfigLoadFromLocal(LoadCallback callback, GPCAppConfData appConf, GPCException exception) {
        LogUtils.i(TAG, "onAppConfigLoadFromLocal");
        // the remote load has ended, so a later load may start again
        isLoading.set(false);
        // The error is printed even when a local copy is found, because the server load did fail.
        exception.printReadableUniqueCode();
        if (callback == null) {
            LogUtils.w(TAG, "listener is null");
            return;
        }

        // A local copy is still broadcast, with requestTime -1, but reported through onFailure as
        // a backup so the caller can tell it did not come from the server.
        if (appConf != null) {
            logAppConfigLoadSuccess();
            postAppConfig(appConf, -1L);

            GPCEasternStandardTime time = appConf.getTime();
            LogUtils.d(TAG, "isPrimaryAppConfig:" + appConf.isPrimaryAppConfig());
            if (appConf.isPrimaryAppConfig()) {
                AppConfigBackup backup = new AppConfigBackup();
                backup.appConf = appConf.createPrimaryAppConfig();
                // backupsTimeStamp is the local save time, while the time argument is the config's
                // own time.
                backup.backupsTimeStamp = appConf.getLocalTimestamp();
                callback.onFailure(backup, time, exception);
            } else {
                AppConfigBackup backup = new AppConfigBackup();
                backup.appConf = appConf.createAppConfig();
                backup.backupsTimeStamp = appConf.getLocalTimestamp();
                callback.onFailure(backup, time, exception);
            }
        } else {
            logAppConfigLoadFail();

            GPCEasternStandardTime time = new GPCEasternStandardTime();
            // Uses the current time in whole seconds, for example 12,345,678 ms becomes 12,345 s.
            time.initWithTimestampOfSecond(System.currentTimeMillis()/1000);
            // 通知AppConfig数据问题
            LoadedPrimaryAppConfigEvent event = new LoadedPrimaryAppConfigEvent();
            event.setPrimaryAppConfig(null);
            event.setTime(time);
            event.setRequestTime(0);
            // The failed notification always uses the primary event type, even for a config type 2
            // load.
            GPCNotification notification = new GPCNotification("primary_app_config_load_failed_notification", event);

            try {
                ModulesManager.notificationCenter().postNotification(notification);
            } catch (Exception postEx) {
                LogUtils.e(TAG, "Notify appconfig exception.", postEx);
            }

            callback.onFailure(null, time, exception);
        }
    }

    /**
     * Converts an external config and broadcasts it with requestTime 0. It does not touch
     * isLoading, config, storage or any callback, so it can run during a load.
     */
    public void postExternalAppConfig(Context context, GPCExternalAppConfig appConfig) {
        LogUtils.d(TAG, "postAppConfig");

        if (appConfig == null) {
            LogUtils.d(TAG, "External AppConfig is null");
            return;
        }
        AppConfDataGenerator helper = new AppConfDataGenerator(context);
        GPCAppConfData appConf = helper.create(context, appConfig);
        postAppConfig(appConf, 0);
    }
}
