/*
 * Produces the identifiers the SDK reports through a lazily created singleton module. These are a
 * UIID persisted in device storage, a random lifecycle ID per initialisation, the advertising ID,
 * the OAID and a lazily made UUID. onPreInit must run first because it stores the context and
 * configuration that the other methods dereference without null checks. onAsyncInit then builds
 * storage, the UIID and the lifecycle ID, plus ADID and OAID unless delayInit is set. In that case
 * onDelayedInit creates the ADID and OAID and runs the OAID checks later. Getters return an empty
 * string until their init flag is set, and onDestroy clears every ID and flag but keeps the
 * instance.
 */
package com.garbelix.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.garbelix.sdk.utils.common.GPCDeviceStorage;
import com.garbelix.sdk.utils.common.GPCThrowException;
import com.garbelix.sdk.utils.common.MSAOAIDGenerator;
import com.garbelix.sdk.utils.factory.Factory;
import com.garbelix.sdk.utils.modules.Module;
import com.garbelix.util.DeviceUtil;
import com.garbelix.util.LogUtils;

import java.util.UUID;

public class GPCIdsManager implements Module {

    private static final String TAG = "GPCIdsManager";
    private Context context;
    /**
     * Set by onAsyncInit once the UIID and lifecycle ID exist. It guards getUIID, getLifecycleID
     * and repeated onAsyncInit calls.
     */
    private boolean hasInited = false;

    /**
     * Kept apart from hasInited because ADID and OAID may only be filled later, in onDelayedInit.
     */
    private boolean hasADIDInited = false;
    private boolean hasOAIDInited = false;

    private String UIIDstr;
    private String ADIDstr;
    private String UUIDstr;
    private String OAIDstr;
    /**
     * A new random value each time onAsyncInit runs with hasInited false, so it changes after
     * onDestroy.
     */
    private String lifecycleIDstr;
    private GPCDeviceStorage deviceStorage;

    /**
     * onDestroy does not clear this reference, so the same object is reused after a destroy.
     */
    private static GPCIdsManager sInstance;
    protected GPCConfiguration configuration;

    private GPCIdsManager() {

    }

    /**
     * Returns null when DeviceUtil yields no info. getADID then returns that null rather than an
     * empty string.
     */
    private String createADID() {
        AdvertisingIdClient.Info adInfo = DeviceUtil.getAdvertisingIdInfo(context);
        if (adInfo != null) {
            return adInfo.getId();
        }
        return null;
    }

    private String createLifecycleID() {
        // UUID = Universally unique identifier
        return UUID.randomUUID().toString();
    }

    /**
     * Returns an empty string when there is no configuration or OAID is disabled. Any Throwable
     * from the generator is logged and also yields an empty string. On success it writes OAIDstr
     * itself, as well as returning the value its callers assign.
     */
    private String createOAID() {
        LogUtils.d(TAG, "createOAID");
        String oaid = "";
        if (configuration == null) {
            LogUtils.i(TAG, "configuration is null or configuration.isOAIDEnabled():" + false);
            return "";
        }
        if (!configuration.isOAIDEnabled()) {
            LogUtils.i(TAG, "configuration.isOAIDEnabled():" + false);
            return "";
        }
        LogUtils.d(TAG, "enableCollectOAID:" + configuration.isOAIDEnabled());
        try {
            oaid = Factory.getOAIDgenerator(LogUtils.isDebugMode()).generate(context);
            this.OAIDstr = oaid;
        } catch (Throwable e) {
            // ignore OAID Exception.
            LogUtils.e(TAG, "", e);
        }
        return oaid;
    }

    /**
     * Synchronized so that two threads cannot each create an instance on first use.
     */
    public static synchronized GPCIdsManager sharedInstance() {
        //make the Singleton thread safe
        if (sInstance == null) {
            sInstance = new GPCIdsManager();
        }
        return sInstance;
    }

    /**
     * Throws GPCThrowException only when mainland mode is on and OAID is off. Requires
     * configuration to be set first.
     */
    public void checkChinaMainlandAndOAIDEnabled() {
        LogUtils.d(TAG, "checkOAID");
        if (configuration.isChinaMainland()) {
            LogUtils.i(TAG, "isChinaMainland is true.");
            if (!configuration.isOAIDEnabled()) {
                LogUtils.e(TAG, "ChinaMainland is true, Please configure setIsOAIDEnabled = true !!!");
                throw new GPCThrowException("ChinaMainland is true, Please configure setIsOAIDEnabled = true !!!");
            }
        }
        LogUtils.d(TAG, "checkOAID end");
    }

    /**
     * GPCThrowException is rethrown before the generic Exception branch so it is not wrapped
     * again. Any other failure of the availability check becomes a GPCThrowException carrying the
     * cause.
     */
    public void checkOAIDImport() {
        LogUtils.d(TAG, "checkOAIDImport");
        // if isOAIDEnabled, check must implementation SkyUnionLibs or OAID AAR
        if (configuration.isOAIDEnabled()) {
            LogUtils.i(TAG, "isOAIDEnabled is true.");
            try {
                if (!MSAOAIDGenerator.isAvailableAtRuntime()) {
                    LogUtils.e(TAG, "isOAIDEnabled is true, Please implementation SkyUnionLibs or OAID AAR !!!");
                    throw new GPCThrowException("isOAIDEnabled is true, Please implementation SkyUnionLibs or OAID AAR !!!");
                }
            } catch (GPCThrowException e) {
                throw e;
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
                throw new GPCThrowException("isOAIDEnabled is true, unknow Exception", e);
            }
        }
        LogUtils.d(TAG, "checkOAIDImport end");
    }



    /**
     * Reuses a non-empty stored UIID. Otherwise it saves a new random UUID, so later runs read the
     * same value back from storage. deviceStorage only exists after onAsyncInit creates it.
     */
    public String createUIID() {
        String device_id = deviceStorage.getUIID();
        if (!TextUtils.isEmpty(device_id)) {
            LogUtils.d(TAG, "create UIID(DeviceStorage):" + device_id);
            return device_id;
        }
        device_id = UUID.randomUUID().toString();
        deviceStorage.setUIID(device_id);
        return device_id;
    }

    public String createUUID() {
        String uuid = UUID.randomUUID().toString();
        LogUtils.d(TAG, "createUUID:" + uuid);
        return uuid;
    }

    /**
     * Before the ADID is set, returns an empty string. It logs an error with a stack trace only
     * when delayInit is off, because with delayInit an empty result is expected until
     * onDelayedInit.
     */
    public String getADID() {
        if (!hasADIDInited) {
            if (!configuration.isDelayInit()) {
                LogUtils.e(TAG, "", new RuntimeException("Please init IdsManager"));
            } else {
                LogUtils.d(TAG, "DelayInit getADID is null");
            }
            return "";
        }
        return ADIDstr;
    }

    /**
     * Unlike getADID, this logs the error whenever init has not happened, regardless of delayInit.
     */
    public String getLifecycleID() {
        if (!hasInited) {
            LogUtils.e(TAG, "", new RuntimeException("Please init IdsManager"));
            return "";
        }
        return lifecycleIDstr;
    }

    public String getOAID() {
        if (!hasOAIDInited) {
            if (!configuration.isDelayInit()) {
                LogUtils.e(TAG, "", new RuntimeException("Please init IdsManager"));
            } else {
                LogUtils.d(TAG, "DelayInit getOAID is null");
            }
            return "";
        }
        return OAIDstr;
    }

    public String getUIID() {
        if (!hasInited) {
            LogUtils.e(TAG, "", new RuntimeException("Please init IdsManager"));
            return "";
        }
        return UIIDstr;
    }

    /**
     * Generates the UUID on first use and caches it. After onDestroy empties it, the next call
     * makes a new value.
     */
    public String getUUID() {
        if (TextUtils.isEmpty(UUIDstr)) {
            UUIDstr = createUUID();
        }
        return UUIDstr;
    }

    public boolean isHasInited() {
        return hasInited;
    }

    @Override
    public void onAsyncInit() {
        // The guard keeps a second call from regenerating the lifecycle ID or rebuilding storage.
        if (!hasInited) {
            deviceStorage = new GPCDeviceStorage(context);
            UIIDstr = createUIID();
            LogUtils.d(TAG, "UIID:" + UIIDstr);

            lifecycleIDstr = createLifecycleID();
            LogUtils.i(TAG, "lifecycle Id :" + lifecycleIDstr);

            hasInited = true;

            // With delayInit on, both flags stay false here, so getADID and getOAID return empty
            // strings until onDelayedInit.
            if (!configuration.isDelayInit()) {
                ADIDstr = createADID();
                hasADIDInited = true;
                LogUtils.d(TAG, "ADID:" + ADIDstr);

                OAIDstr = createOAID();
                hasOAIDInited = true;
                LogUtils.d(TAG, "OAID:" + OAIDstr);
            }
        }
    }

    @Override
    public void onInitFinish() {
        // no-op
    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {
        // no-op
    }

    @Override
    public void onUserIdChange(String oldUserId, String newUserId) {
        // no-op
    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {
        // no-op
    }


    /**
     * Does nothing unless delayInit is set. It runs the checks that onPreInit skipped, so it can
     * throw GPCThrowException. It does not check the flags, so a second call looks up the ADID and
     * OAID again.
     */
    @Override
    public void onDelayedInit() {
        if (configuration.isDelayInit()) {
            ADIDstr = createADID();
            hasADIDInited = true;
            LogUtils.d(TAG, "ADID:" + ADIDstr);

            checkChinaMainlandAndOAIDEnabled();
            checkOAIDImport();
            OAIDstr = createOAID();
            hasOAIDInited = true;
            LogUtils.d(TAG, "OAID:" + OAIDstr);
        }
    }

    /**
     * context and configuration are kept, so a later onAsyncInit can rebuild the IDs without
     * another onPreInit.
     */
    @Override
    public void onDestroy() {
        this.deviceStorage = null;
        this.UIIDstr = "";
        this.ADIDstr = "";
        this.UUIDstr = "";
        this.OAIDstr = "";
        this.lifecycleIDstr = "";
        hasInited = false;
        hasOAIDInited = false;
        hasADIDInited = false;
    }

    /**
     * Without delayInit, a mainland or OAID misconfiguration throws here, before any ID is
     * created.
     */
    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {
        LogUtils.d(TAG, "onPreInit isOAIDEnabled:" + configuration.isOAIDEnabled());
        LogUtils.d(TAG, "onPreInit isDelayInit:" + configuration.isDelayInit());
        this.context = context;
        this.configuration = configuration;

        if (!configuration.isDelayInit()) {
            checkChinaMainlandAndOAIDEnabled();
            checkOAIDImport();
        }
    }

    /**
     * Assigning an ID directly does not set its init flag. For example, setADIDstr("x") before
     * init still leaves getADID returning an empty string.
     */
    public void setADIDstr(String ADIDstr) {
        this.ADIDstr = ADIDstr;
    }

    public void setConfiguration(GPCConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setHasInited(boolean hasInited) {
        this.hasInited = hasInited;
    }

    public void setLifecycleIDstr(String lifecycleIDstr) {
        this.lifecycleIDstr = lifecycleIDstr;
    }

    public void setOAIDstr(String OAIDstr) {
        this.OAIDstr = OAIDstr;
    }

    public void setUIIDstr(String UIIDstr) {
        this.UIIDstr = UIIDstr;
    }

    public void setUUIDstr(String UUIDstr) {
        this.UUIDstr = UUIDstr;
    }
}
