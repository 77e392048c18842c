/*
 * Resolves the device register id and publishes it to the data center module. onPreInit must run
 * first, because it stores the context and the delayed-init flag. onAsyncInit then creates the
 * device storage, restores an id from internal or external storage, and may generate a fresh id
 * from the advertising id, OAID or UUID. With delayed init, generation is skipped at async time,
 * and onDelayedInit creates an id only if none was published. The nested helper converts the old
 * comma-separated storage format into the JSON form.
 */
package com.garbelix.sdk.utils.modules;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.GPCIdsManager;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.bean.GPCDeviceIdInfo;
import com.garbelix.sdk.utils.common.GPCDeviceStorage;
import com.garbelix.util.EmulatorDetector;
import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceIdModule implements Module {

    /**
     * Set in onPreInit. When true, the no-session path only restores and leaves creation to
     * onDelayedInit.
     */
    private boolean isDelayInit = false;
    private final static String TAG = "DeviceIdModule";

    /**
     * Null until onAsyncInit or setDeviceStorage; every method that persists an id dereferences
     * it.
     */
    private GPCDeviceStorage deviceStorage = null;
    private Context context;

    /**
     * Delegates to generateDeviceId. If the result still has an empty guest id, it repeats the
     * advertising id, OAID, UUID sequence on a fresh object and persists again, so storage holds
     * the last attempt.
     */
    private GPCDeviceIdInfo createDeviceId() {
        GPCDeviceIdInfo deviceIdInfo = generateDeviceId();

        //如果是空数据，尝试修正数据
        if (TextUtils.isEmpty(deviceIdInfo.toGuestDeviceId())) {
            LogUtils.e(TAG, "revised data!!!!!");
            deviceIdInfo = new GPCDeviceIdInfo();
            //用gaid创建
            deviceIdInfo.gaid = GPCIdsManager.sharedInstance().getADID();

            if (TextUtils.isEmpty(deviceIdInfo.gaid)) {
                deviceIdInfo.oaid = GPCIdsManager.sharedInstance().getOAID();
                LogUtils.d(TAG, "oaid :" + deviceIdInfo.oaid);
            }

            //用uuid创建
            if (TextUtils.isEmpty(deviceIdInfo.toGuestDeviceId())) {
                deviceIdInfo.uuid = GPCIdsManager.sharedInstance().getUUID();
                LogUtils.d(TAG, "Using UUID :" + deviceIdInfo.uuid);
            }

            //存储deviceUID
            deviceStorage.setDeviceUID(deviceIdInfo.toJson());
        }

        LogUtils.d(TAG, "getDeviceId:" + deviceIdInfo.toGuestDeviceId());
        return deviceIdInfo;
    }

    /**
     * Returns null for empty input. Otherwise the flag is true when the string was in the old
     * format and the helper converted it, and false when it was parsed as JSON.
     */
    private Pair<GPCDeviceIdInfo, Boolean> createFromData(String deviceUIDStr) {
        if (TextUtils.isEmpty(deviceUIDStr)) {
            return null;
        }

        boolean isNeedRevised = false;
        GPCDeviceIdInfo deviceIdInfo = GPCUpdateDeviceIdHelper.createDeviceIdInfoFromOlderData(deviceUIDStr);
        if (null == deviceIdInfo) {
            deviceIdInfo = GPCDeviceIdInfo.fromJson(deviceUIDStr);
        } else {
            isNeedRevised = true;
        }

        return new Pair<>(deviceIdInfo, isNeedRevised);
    }

    /**
     * With a valid session, a restored id is kept, and a new one is created only when nothing
     * could be restored. Without a session, the restored id is kept only under delayed init.
     * Otherwise an emulator gets a UUID-only id, and any other device gets a newly generated id
     * that replaces whatever was restored.
     */
    private GPCDeviceIdInfo detectDeviceRegisterId() {
        GPCDeviceIdInfo deviceIdInfo = null;

        if (GPCSessionManager.sharedInstance().currentSession() != null
                && GPCSessionManager.sharedInstance().currentSession().isValid()) {
            LogUtils.i(TAG, "session is valid");

            deviceIdInfo = retoreDeviceId();
            if (deviceIdInfo == null) {
                deviceIdInfo = createDeviceId();
            }
        } else {
            LogUtils.i(TAG, "session is invalid");

            deviceIdInfo = retoreDeviceId();
            //创建流程
            if (!isDelayInit) {
                //检测模拟器
                EmulatorDetector emulatorDetector =
                        EmulatorDetector.with(context)
                                .addPackageName("com.bluestacks");
                // Only isEmulator drives the branch; the second check is just logged.
                boolean isEmulator = emulatorDetector.detect();
                boolean isKapouEmulator = emulatorDetector.isKapouEmulator();
                LogUtils.i(TAG, "isEmulator:" + isEmulator);
                LogUtils.i(TAG, "isKapouEmulator:" + isKapouEmulator);
                if (isEmulator) {
                    LogUtils.i(TAG, "Emulator-uuid as deviceid");
                    String uuid = GPCIdsManager.sharedInstance().getUUID();
                    // If no UUID is available, the restored value, possibly null, is returned
                    // unchanged.
                    if (uuid != null) {
                        deviceIdInfo = new GPCDeviceIdInfo();
                        deviceIdInfo.isEmulator = true;
                        deviceIdInfo.uuid = uuid;
                        deviceStorage.setDeviceUID(deviceIdInfo.toJson());
                        LogUtils.i(TAG, "Emulator-uuid=" + uuid);
                    }
                } else {
                    LogUtils.i(TAG, "not a emulator");
                    deviceIdInfo = createDeviceId();
                }
            }
        }
        return deviceIdInfo;
    }

    /**
     * OAID is read only when the advertising id is empty, and UUID only when the guest id is still
     * empty. The result is persisted whichever fields ended up set.
     */
    private GPCDeviceIdInfo generateDeviceId() {
        GPCDeviceIdInfo deviceIdInfo;

        LogUtils.d(TAG, "cacheData is null, create a new DeviceIdInfo.");
        deviceIdInfo = new GPCDeviceIdInfo();
        //用gaid创建
        deviceIdInfo.gaid = GPCIdsManager.sharedInstance().getADID();

        if (TextUtils.isEmpty(deviceIdInfo.gaid)) {
            deviceIdInfo.oaid = GPCIdsManager.sharedInstance().getOAID();
            LogUtils.d(TAG, "oaid :" + deviceIdInfo.oaid);
        }

        //用uuid创建
        if (TextUtils.isEmpty(deviceIdInfo.toGuestDeviceId())) {
            deviceIdInfo.uuid = GPCIdsManager.sharedInstance().getUUID();
            LogUtils.d(TAG, "Using UUID :" + deviceIdInfo.uuid);
        }

        //存储deviceUID
        deviceStorage.setDeviceUID(deviceIdInfo.toJson());

        return deviceIdInfo;
    }

    /**
     * Internal data wins when it parses, and external data is used only when internal is absent or
     * unparseable. The chosen copy is rewritten as JSON if it was old-format. Example: internal
     * "uuid=u1,gaid=g1" with external empty yields an old-format internal pair, so JSON is written
     * to both external and internal.
     */
    private GPCDeviceIdInfo retoreDeviceId() {
        String externalStorageUUID = deviceStorage.getExternalStorageUDID();
        String internallStorageUUID = deviceStorage.getInternallStorageUDID();

        if (TextUtils.isEmpty(externalStorageUUID) && TextUtils.isEmpty(internallStorageUUID)) {
            LogUtils.i(TAG, "UDID not exist.");
            return null;
        }

        Pair<GPCDeviceIdInfo, Boolean> internallStoragePair = createFromData(internallStorageUUID);
        Pair<GPCDeviceIdInfo, Boolean> externalPair = createFromData(externalStorageUUID);

        // A non-null result implies a non-null pair, so reading .second below is covered by the
        // result checks.
        GPCDeviceIdInfo internallStoragePairResult = internallStoragePair == null ? null : internallStoragePair.first;
        GPCDeviceIdInfo externalPairResult = externalPair == null ? null : externalPair.first;

        if (externalPairResult == null && internallStoragePairResult == null) {
            LogUtils.w(TAG, "UDID data not valid.");
            LogUtils.w(TAG, "External data:" + externalStorageUUID);
            LogUtils.w(TAG, "Internal data:" + internallStorageUUID);
            return null;
        } else if (internallStoragePairResult != null) {
            LogUtils.d(TAG, "using Internal data");

            //还原外部数据
            if (externalPairResult == null) {
                // External is filled from internal only when it is missing or unparseable; an
                // existing external copy is left as it is, even if it differs.
                deviceStorage.setDeviceUIDAtExternal(internallStoragePairResult.toJson());
                LogUtils.d(TAG, "External not exist");
            } else {
                LogUtils.d(TAG, "External exist:" + externalPairResult.toGuestDeviceId());
            }

            //如果是旧数据格式 修正数据
            if (internallStoragePair.second) {
                LogUtils.d(TAG, "old data handle");
                deviceStorage.setDeviceUIDAtInternal(internallStoragePairResult.toJson());
            }

            return internallStoragePairResult;
        } else {
            // Reached only when internal had no usable data. External is copied to internal
            // unconditionally, then rewritten itself if it was old-format.
            LogUtils.d(TAG, "using External data");

            //同步数据至内部储存
            deviceStorage.setDeviceUIDAtInternal(externalPairResult.toJson());

            //外部数据为旧格式 则修正
            if (externalPair.second) {
                LogUtils.d(TAG, "old data handle");
                deviceStorage.setDeviceUIDAtExternal(externalPairResult.toJson());
            }

            return externalPairResult;
        }
    }

    public GPCDeviceStorage getDeviceStorage() {
        return deviceStorage;
    }

    @Override
    public void onAsyncInit() {
        // Storage is created here, replacing any instance passed to setDeviceStorage earlier.
        deviceStorage = new GPCDeviceStorage(context);

        GPCDeviceIdInfo deviceIdInfo = detectDeviceRegisterId();
        // A null id is not published, for instance under delayed init when nothing could be
        // restored.
        if (null != deviceIdInfo) {
            ModulesManager.dataCenterModule().setDeviceRegisterId(deviceIdInfo);
            LogUtils.d(TAG, "SDK.sharedInstance().getDeviceRegisterId():" + deviceIdInfo.toJson());
        } else {
            LogUtils.d(TAG, "SDK.sharedInstance().getDeviceRegisterId() is null");
            LogUtils.d(TAG, "isDelayInit " + isDelayInit);
        }
    }

    @Override
    public void onDelayedInit() {
        if (isDelayInit) {
            LogUtils.i(TAG, "onDelayedInit");
            // Creates an id only if async init published nothing; it does not retry restoring from
            // storage.
            if (null == ModulesManager.dataCenterModule().getDeviceRegisterId()) {
                GPCDeviceIdInfo deviceIdInfo = createDeviceId();

                LogUtils.d(TAG, "SDK.sharedInstance().getDeviceRegisterId():" + deviceIdInfo.toJson());
                ModulesManager.dataCenterModule().setDeviceRegisterId(deviceIdInfo);
            }
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {

    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {
        this.context = context;
        // configuration must be non-null. The context is kept for storage creation and emulator
        // detection in onAsyncInit.
        this.isDelayInit = configuration.isDelayInit();
    }

    /**
     * Creates and saves a new UUID, then persists and publishes an id holding only that UUID, with
     * isEmulator false. It needs deviceStorage set. Any exception is logged and swallowed, and
     * earlier steps, such as the saved UUID, stay in effect.
     */
    public void resetDeviceRegisterIdWithUUID() {
        LogUtils.i(TAG, "resetDeviceRegisterIdWithUUID");
        try{
            //create New UUID String and Save
            String uuid = GPCIdsManager.sharedInstance().createUUID();
            GPCIdsManager.sharedInstance().setUUIDstr(uuid);

            //create deviceRegisterIdInfo
            GPCDeviceIdInfo deviceIdInfo = new GPCDeviceIdInfo();
            deviceIdInfo.isEmulator = false;
            deviceIdInfo.uuid = uuid;

            //restore deviceUID
            deviceStorage.setDeviceUID(deviceIdInfo.toJson());

            LogUtils.i(TAG, "uuid=" + uuid);

            ModulesManager.dataCenterModule().setDeviceRegisterId(deviceIdInfo);
            LogUtils.d(TAG, "SDK.sharedInstance().getDeviceRegisterId():" + deviceIdInfo.toJson());
        }catch (Exception e){
            LogUtils.e(TAG,"",e);
        }
    }

    public void setDeviceStorage(GPCDeviceStorage storage) {
        this.deviceStorage = storage;
    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {

    }

    @Override
    public void onUserIdChange(String oldUserId, String newUserId) {

    }

    public static class GPCUpdateDeviceIdHelper {
        public static GPCDeviceIdInfo createDeviceIdInfoFromOlderData(String source) {
            // Any string that parses as a JSON object returns null, marking it as already in the
            // current format.
            try {
                new JSONObject(source);
                return null;
            } catch (JSONException e) {
                // not JSON: parse the old "key=value,key=value" format
                String uuidStr = "";
                String adidStr = "";

                String[] keyValues = source.split(",");
                int length1 = keyValues.length;
                for (int i = 0; i < length1; i++) {
                    String pairStr = keyValues[i];
                    // Only tokens with exactly one non-trailing "=" count: "uuid=u1,gaid=g1,x"
                    // keeps u1 and g1 and skips "x", while "uuid=a=b" and "uuid=" are skipped too.
                    // A later duplicate key overwrites an earlier one, and absent keys stay empty
                    // strings.
                    String[] pair = pairStr.split("=");
                    if (pair.length == 2) {
                        String key = pair[0];
                        String value = pair[1];
                        if ("uuid".equals(key)) {
                            uuidStr = value;
                        }
                        if ("gaid".equals(key)) {
                            adidStr = value;
                        }
                    }
                }

                // Never null on this path, so createFromData flags the result as old-format even
                // when neither key was found.
                GPCDeviceIdInfo deviceIdInfo = new GPCDeviceIdInfo();
                deviceIdInfo.gaid = adidStr;
                deviceIdInfo.uuid = uuidStr;
                LogUtils.i(TAG, "createNewFormatDeviceId:" + deviceIdInfo.toGuestDeviceId());
                return deviceIdInfo;
            }
        }
    }

}
