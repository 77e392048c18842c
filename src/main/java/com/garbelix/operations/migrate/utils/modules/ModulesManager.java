/*
 * Holds the SDK's modules as lazily created static singletons. It also keeps the list of modules
 * that get lifecycle calls. onCreate fills that list, and onPreInit, onAsyncInit, onInitSDKFinish
 * and onDestroy then call the matching hook on each listed module in registration order.
 * getContext gives the init context to modules, which is why onPreInit stores it before any module
 * runs.
 */
package com.garbelix.operations.migrate.utils.modules;

import android.content.Context;

import com.garbelix.operations.OperationsSDKApplication;
import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.ConfigurationManager;
import com.garbelix.operations.migrate.familyurl.FamilyUrlManager;
import com.garbelix.operations.migrate.notification.NotificationCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's modules. Each accessor creates its module on first use, so they work before init;
 * init passes every module through onPreInit, onAsyncInit and onInitFinish.
 */
public class ModulesManager {

    /**
     * Null until onPreInit; getContext then falls back to the application object.
     */
    private static Context context;

    /**
     * Each module field is created by its accessor on first use and kept for the life of the
     * process.
     */
    private static FamilyUrlManager familyUrlManager;
    private static RepaymentModule repaymentModule;
    private static ServiceFactoryModule serviceFactoryModule;
    private static NotificationCenter notificationCenter;
    private static PathModule pathModule;
    private static DataCenterModule dataCenterModule;
    private static ServiceURLBuilderManager serviceURLBuilderManager;
    private static OPSI18N i18n;

    /**
     * Guarded by the class lock; only onCreate changes it.
     */
    private static final List<Module> modules = new ArrayList<>();

    /**
     * Registers the modules that take part in init.
     */
    public static synchronized void onCreate() {
        // Clearing first means a second onCreate does not register the same modules twice.
        modules.clear();
        modules.add(getFamilyUrlManager());
        modules.add(serviceFactory());
        modules.add(repaymentModule());
        // Only these four take part in the lifecycle; the notification center, path, data center,
        // URL builder and text modules get no lifecycle calls.
        modules.add(ServerTimeModule.sharedInstance());
    }

    public static void onPreInit(Context context, Configuration configuration) {
        // Stored before any module runs, so modules calling getContext during onPreInit get this
        // context.
        ModulesManager.context = context;
        // Set before the modules' hooks, so they can read the configuration through
        // ConfigurationManager.
        ConfigurationManager.sharedInstance().setConfiguration(configuration);
        // The loop runs over a copy made under the lock, so a module can call onCreate while the
        // loop runs without breaking it, and hooks run without holding the lock.
        for (Module module : snapshot()) {
            module.onPreInit(context, configuration);
        }
    }

    public static void onAsyncInit() {
        for (Module module : snapshot()) {
            module.onAsyncInit();
        }
    }

    public static void onInitSDKFinish() {
        for (Module module : snapshot()) {
            module.onInitFinish();
        }
    }

    public static void onDestroy() {
        for (Module module : snapshot()) {
            module.onDestroy();
        }
    }

    /**
     * Copies under the class lock, so a copy never sees a half-rebuilt list from onCreate.
     */
    private static synchronized List<Module> snapshot() {
        return new ArrayList<>(modules);
    }

    /**
     * The context given at init, else the application's.
     */
    public static Context getContext() {
        // Can still return null if neither init nor the application has set a context.
        return context != null ? context : OperationsSDKApplication.sApplication;
    }

    public static synchronized OPSI18N getI18N() {
        if (i18n == null) {
            i18n = new OPSI18N();
        }
        return i18n;
    }

    public static synchronized FamilyUrlManager getFamilyUrlManager() {
        if (familyUrlManager == null) {
            familyUrlManager = new FamilyUrlManager();
        }
        return familyUrlManager;
    }

    public static synchronized RepaymentModule repaymentModule() {
        if (repaymentModule == null) {
            repaymentModule = new RepaymentModule();
        }
        return repaymentModule;
    }

    public static synchronized ServiceFactoryModule serviceFactory() {
        if (serviceFactoryModule == null) {
            serviceFactoryModule = new ServiceFactoryModule();
        }
        return serviceFactoryModule;
    }

    public static synchronized NotificationCenter notificationCenter() {
        if (notificationCenter == null) {
            notificationCenter = new NotificationCenter();
        }
        return notificationCenter;
    }

    public static synchronized PathModule pathModule() {
        if (pathModule == null) {
            pathModule = new PathModule();
        }
        return pathModule;
    }

    public static synchronized DataCenterModule dataCenterModule() {
        if (dataCenterModule == null) {
            dataCenterModule = new DataCenterModule();
        }
        return dataCenterModule;
    }

    public static synchronized ServiceURLBuilderManager serviceURLBuilderManager() {
        if (serviceURLBuilderManager == null) {
            serviceURLBuilderManager = new ServiceURLBuilderManager();
        }
        return serviceURLBuilderManager;
    }
}
