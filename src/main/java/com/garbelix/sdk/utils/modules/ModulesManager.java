/*
 * Keeps one static instance of each module and fans each lifecycle and id-change call out over the
 * modules list in its fixed order. Each module's exception is caught and logged, so one failure
 * does not stop the others. Accessors for modules that use the context or configuration call
 * ensurePreInit first, so the first such access after start, or after onDestroy, runs the pre-init
 * itself. The context and the preInited flag are guarded by the class lock. Every fan-out except
 * onPreInit runs unsynchronized on the caller's thread.
 */
package com.garbelix.sdk.utils.modules;

import android.content.Context;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCIdsManager;
import com.garbelix.sdk.eventcollection.internal.EventHubModule;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.notification.GPCNotificationCenter;
import com.garbelix.sdk.push.GPCNotificationMessageCenter;
import com.garbelix.sdk.utils.modules.familyurl.LocalConfigManager;
import com.garbelix.sdk.utils.modules.log.LogModule;
import com.garbelix.sdk.utils.modules.share.InternalShareModule;
import com.garbelix.util.LogUtils;
import com.garbelix.util.backgroundcheck.GPCBaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the SDK's modules and takes them through the lifecycle that GPCSDKFundamental drives.
 * Modules also work without that init call: the first accessor that finds no context takes the
 * application of GPCBaseApplication and gives every module onPreInit with the current
 * configuration.
 */
public final class ModulesManager {

    private static final String TAG = "ModulesManager";

    /**
     * Always an application context once set, so an activity handed to setContext or onPreInit is
     * not kept.
     */
    private static Context context;
    /**
     * Set by onInitSDKFinish and cleared by onDestroy. It is read without the lock.
     */
    private static boolean inited;
    /**
     * Set before any module's onPreInit runs. An accessor called from inside a module's onPreInit
     * therefore finds it true and does not start a nested pre-init.
     */
    private static boolean preInited;

    /**
     * Built eagerly and needs no pre-init, so modules can add observers from their own onPreInit.
     */
    private static final GPCNotificationCenter notificationCenter = new GPCNotificationCenter();
    private static final DataCenterModule dataCenterModule = new DataCenterModule();
    private static final PathModule pathModule = new PathModule();
    private static final CacheModule cacheModule = new CacheModule();
    private static final LocalConfigManager localConfigManager = new LocalConfigManager();
    private static final PreConfigManager preConfigManager = new PreConfigManager();
    private static final LogModule logModule = new LogModule();
    private static final ServiceURLBuilderManager serviceURLBuilderManager = new ServiceURLBuilderManager();
    private static final ServiceFactoryModule serviceFactoryModule = new ServiceFactoryModule();
    private static final InternalShareModule internalShareModule = new InternalShareModule();
    private static final I18NModule i18nModule = new I18NModule();
    private static final ContextModule contextModule = new ContextModule();
    private static final EventHubModule eventHubModule = new EventHubModule();
    private static final DeviceIdModule deviceIdModule = new DeviceIdModule();

    /**
     * Lifecycle order: paths and data first, the local config before the modules that read it.
     */
    private static final List<Module> modules = new ArrayList<>();

    static {
        modules.add(pathModule);
        modules.add(dataCenterModule);
        modules.add(cacheModule);
        modules.add(localConfigManager);
        modules.add(preConfigManager);
        modules.add(logModule);
        modules.add(serviceURLBuilderManager);
        modules.add(serviceFactoryModule);
        modules.add(internalShareModule);
        // Shared singletons join the list here, so they get the same calls in the same order as
        // the manager's own modules.
        modules.add(GPCIdsManager.sharedInstance());
        modules.add(contextModule);
        // the session is restored before the device id, which looks at whether it is valid
        modules.add(GPCSessionManager.sharedInstance());
        modules.add(deviceIdModule);
        modules.add(GPCNotificationMessageCenter.sharedInstance());
        // Its onPreInit registers the primary app config observer, and onDestroy removes it.
        modules.add(ServerTimeModule.sharedInstance());
        modules.add(eventHubModule);
    }

    private ModulesManager() {
    }

    private static synchronized void ensurePreInit() {
        // Without a context nothing can be set up, so the accessor returns its module without a
        // pre-init. Paths then fail when a module reads the null context.
        if (!preInited && getContext() != null) {
            // Uses the configuration as it is at this moment. A pre-init started by an accessor
            // may therefore see different settings than one started by the SDK's init.
            onPreInit(getContext(), GPCConfigurationManager.sharedInstance().configuration());
        }
    }

    public static synchronized Context getContext() {
        // Falls back to the application registered with GPCBaseApplication. Once found, it is
        // cached and kept even across onDestroy.
        if (context == null && GPCBaseApplication.getBaseApplication() != null) {
            context = GPCBaseApplication.getBaseApplication().getApplicationContext();
        }
        return context;
    }

    public static synchronized void setContext(Context newContext) {
        // A null argument clears the context. The next getContext may then fill it again from
        // GPCBaseApplication.
        context = newContext != null ? newContext.getApplicationContext() : null;
    }

    public static boolean isInited() {
        return inited;
    }

    public static synchronized void onPreInit(Context appContext, GPCConfiguration configuration) {
        synchronized (ModulesManager.class) {
            setContext(appContext);
            preInited = true;
        }
        for (Module module : new ArrayList<>(modules)) {
            try {
                // Modules receive getContext(), not appContext. When appContext is null, they get
                // the GPCBaseApplication fallback.
                module.onPreInit(getContext(), configuration);
            } catch (Exception e) {
                LogUtils.e(TAG, "onPreInit " + module.getClass().getSimpleName(), e);
            }
        }
    }

    public static void onAsyncInit() {
        // Each fan-out iterates over a copy of the list.
        for (Module module : new ArrayList<>(modules)) {
            try {
                module.onAsyncInit();
            } catch (Exception e) {
                LogUtils.e(TAG, "onAsyncInit " + module.getClass().getSimpleName(), e);
            }
        }
    }

    public static void onInitSDKFinish() {
        // Set before the modules run, so a module that checks isInited inside onInitFinish already
        // sees true.
        inited = true;
        for (Module module : new ArrayList<>(modules)) {
            try {
                module.onInitFinish();
            } catch (Exception e) {
                LogUtils.e(TAG, "onInitFinish " + module.getClass().getSimpleName(), e);
            }
        }
    }

    public static void onDelayedInit() {
        for (Module module : new ArrayList<>(modules)) {
            try {
                module.onDelayedInit();
            } catch (Exception e) {
                LogUtils.e(TAG, "onDelayedInit " + module.getClass().getSimpleName(), e);
            }
        }
    }

    /**
     * The SDK object was created; nothing of the modules depends on it.
     */
    public static void onCreate() {
        LogUtils.d(TAG, "onCreate");
    }

    public static void onDestroy() {
        for (Module module : new ArrayList<>(modules)) {
            try {
                module.onDestroy();
            } catch (Exception e) {
                LogUtils.e(TAG, "onDestroy " + module.getClass().getSimpleName(), e);
            }
        }
        synchronized (ModulesManager.class) {
            // The flags are cleared only after every module has been destroyed. The context is
            // kept, so the next guarded accessor runs onPreInit again with the configuration
            // current at that time.
            inited = false;
            preInited = false;
        }
    }

    public static void onGameIdChange(String oldGameId, String newGameId) {
        for (Module module : new ArrayList<>(modules)) {
            try {
                module.onGameIdChange(oldGameId, newGameId);
            } catch (Exception e) {
                LogUtils.e(TAG, "onGameIdChange " + module.getClass().getSimpleName(), e);
            }
        }
    }

    public static void onSessionIdChange(String oldSessionId, String newSessionId) {
        for (Module module : new ArrayList<>(modules)) {
            try {
                module.onSessionIdChange(oldSessionId, newSessionId);
            } catch (Exception e) {
                LogUtils.e(TAG, "onSessionIdChange " + module.getClass().getSimpleName(), e);
            }
        }
    }

    /**
     * The platform user id (IGX id) changed.
     */
    public static void onIGXIdChange(String oldUserId, String newUserId) {
        // Delivered to the modules as onUserIdChange, the only user-id callback Module has.
        for (Module module : new ArrayList<>(modules)) {
            try {
                module.onUserIdChange(oldUserId, newUserId);
            } catch (Exception e) {
                LogUtils.e(TAG, "onUserIdChange " + module.getClass().getSimpleName(), e);
            }
        }
    }

    /**
     * This accessor, logModule and I18NModule skip ensurePreInit and hand out their instances even
     * before any pre-init.
     */
    public static GPCNotificationCenter notificationCenter() {
        return notificationCenter;
    }

    public static DataCenterModule dataCenterModule() {
        // May run the whole pre-init, every module's onPreInit, on the calling thread and under
        // the class lock.
        ensurePreInit();
        return dataCenterModule;
    }

    public static PathModule pathModule() {
        ensurePreInit();
        return pathModule;
    }

    public static CacheModule cacheModule() {
        ensurePreInit();
        return cacheModule;
    }

    public static LocalConfigManager getLocalConfigManager() {
        ensurePreInit();
        return localConfigManager;
    }

    public static PreConfigManager getPreConfigManager() {
        ensurePreInit();
        return preConfigManager;
    }

    public static LogModule logModule() {
        return logModule;
    }

    public static ServiceURLBuilderManager serviceURLBuilderManager() {
        ensurePreInit();
        return serviceURLBuilderManager;
    }

    public static ServiceFactoryModule serviceFactory() {
        ensurePreInit();
        return serviceFactoryModule;
    }

    public static ContextModule contextModule() {
        ensurePreInit();
        return contextModule;
    }

    public static EventHubModule eventHub() {
        ensurePreInit();
        return eventHubModule;
    }

    public static DeviceIdModule deviceIdModule() {
        ensurePreInit();
        return deviceIdModule;
    }

    /**
     * The method shares its name with the class it returns. Calls read
     * ModulesManager.I18NModule().
     */
    public static I18NModule I18NModule() {
        return i18nModule;
    }
}
