/*
 * Keeps a device UID, a UIID and the older ADID and UUID values in a LocalStorage named by
 * STORAGE_NAME, and also copies the device UID to a plain file in a folder named after the app
 * package on external storage. setDeviceUID saves the value internally first and then externally.
 * Reads try the current store or file first, then a second one named by
 * GPCConstant.DEPRECATED_FIELD.getP9(). External reads and writes need write-storage permission
 * and mounted media; without them, reads return "" and writes do nothing. Setters are synchronized
 * on the instance, but getters are not.
 */
package com.garbelix.sdk.utils.common;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.garbelix.util.DeviceUtil;
import com.garbelix.util.FileUtils;
import com.garbelix.util.IOUtils;
import com.garbelix.util.LocalStorage;
import com.garbelix.util.LogUtils;
import com.garbelix.util.PermissionsChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class GPCDeviceStorage {

    private final static String TAG = "GPCDeviceStorage";
    private final static String STORAGE_NAME = "gpcsdk_device_file";
    private final static String DEVICE_UID = "deviceUID";

    /**
     * Used for the permission check and the package name that builds the external path.
     */
    private Context context;
    private LocalStorage storage;
    /**
     * Opened under the older name; it is only read as a fallback here and never written.
     */
    @Deprecated
    private LocalStorage deprecatedStorage;

    public GPCDeviceStorage(Context context) {
        if (context == null) {
            LogUtils.e(TAG, "context： null");
        }
        this.context = context;
        // A null context is only logged, so both stores are still built with it.
        storage = new LocalStorage(context, STORAGE_NAME);
        deprecatedStorage = new LocalStorage(context, GPCConstant.DEPRECATED_FIELD.getP9());
    }

    /**
     * 保存用户信息
     *
     * @param uid
     */
    private void persistUDID(String uid) {
        try {
            // Returns quietly without permission or on an empty uid, so an empty value never
            // overwrites an existing file.
            if (!PermissionsChecker.isWriteExternalStoragePermissionGranted(context)) {
                return;
            }

            if (TextUtils.isEmpty(uid)) {
                return;
            }

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // mkdir creates one level only; it relies on the external storage root already
                // existing.
                File appDir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + DeviceUtil.getAppPackageName(context));
                if (!appDir.exists()) {
                    appDir.mkdir();
                }
                File file = new File(Environment.getExternalStorageDirectory() + "/" + DeviceUtil.getAppPackageName(context) + "/" + STORAGE_NAME);
                LogUtils.d(TAG, "sdcard path:" + file.getAbsolutePath());

                write(file, uid);
                // Removing the older-named file stops getExternalStorageUDID() from falling back
                // to a stale value. write() swallows its own errors, so this delete runs even when
                // the write did not succeed.
                FileUtils.deleteFile(new File(Environment.getExternalStorageDirectory() + "/" + DeviceUtil.getAppPackageName(context) + "/" + GPCConstant.DEPRECATED_FIELD.getP9()));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    /**
     * Replaces the whole file with the uid bytes in the default charset; failures are only logged.
     */
    private void write(File file, String uid) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(uid.getBytes());
            fos.close();

            LogUtils.d(TAG, "save id success");
        } catch (Exception e) {
            LogUtils.e(TAG, "save id failed");
        }
    }

    @Deprecated
    public String getADID() {
        // Reads only the current store, with no fallback to the older store.
        return storage.readString("ADID");
    }

    /**
     * If the current file is missing, empty or unreadable, the older-named file is tried; if both
     * give nothing, the result is "".
     */
    public String getExternalStorageUDID() {
        String uid = getExternalStorageUDID(STORAGE_NAME);
        if (TextUtils.isEmpty(uid)) {
            uid = getExternalStorageUDID(GPCConstant.DEPRECATED_FIELD.getP9());
        }
        return uid;
    }

    public String getInternallStorageUDID() {
        // A value found in the older store is returned but is not copied forward into the current
        // store.
        String uid = storage.readString(DEVICE_UID);
        if (TextUtils.isEmpty(uid)) {
            uid = deprecatedStorage.readString(DEVICE_UID);
        }
        return uid;
    }

    public String getUIID() {
        String uiid = storage.readString("UIID");
        //兼容P9
        if (TextUtils.isEmpty(uiid)) {
            uiid = deprecatedStorage.readString("UIID");
        }
        return uiid;
    }

    @Deprecated
    public String getUUID() {
        return storage.readString("UUID");
    }

    @Deprecated
    public synchronized void setADID(String ADID) {
        if (ADID == null) {
            ADID = "";
        }
        LogUtils.d(TAG, "Storage ADID： " + ADID);
        storage.writeString("ADID", ADID);
    }

    /**
     * null becomes "", which is still written internally, while persistUDID skips an empty value,
     * so the external file keeps its old content.
     */
    public synchronized void setDeviceUID(String deviceUID) {
        if (deviceUID == null) {
            deviceUID = "";
        }
        setDeviceUIDAtInternal(deviceUID);
        setDeviceUIDAtExternal(deviceUID);
    }

    public synchronized void setDeviceUIDAtExternal(String deviceUID) {
        if (deviceUID == null) {
            deviceUID = "";
        }
        LogUtils.d(TAG, "External Storage setDeviceUID： " + deviceUID);
        persistUDID(deviceUID);
    }

    public synchronized void setDeviceUIDAtInternal(String deviceUID) {
        if (deviceUID == null) {
            deviceUID = "";
        }
        LogUtils.d(TAG, "Internal Storage setDeviceUID： " + deviceUID);
        storage.writeString(DEVICE_UID, deviceUID);
    }

    public synchronized void setUIID(String UIID) {
        if (UIID == null) {
            UIID = "";
        }
        LogUtils.d(TAG, "Storage UIID： " + UIID);
        storage.writeString("UIID", UIID);
    }

    @Deprecated
    public synchronized void setUUID(String UUID) {
        if (UUID == null) {
            UUID = "";
        }
        LogUtils.d(TAG, "Storage uuid： " + UUID);
        storage.writeString("UUID", UUID);
    }

    public String getExternalStorageUDID(String filename) {
        // Returns "" when permission is missing, media is not mounted, the file is absent or the
        // read fails.
        if (!PermissionsChecker.isWriteExternalStoragePermissionGranted(context)) {
            return "";
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(Environment.getExternalStorageDirectory() + "/" + DeviceUtil.getAppPackageName(context) + "/" + filename);
            LogUtils.d(TAG, "sdcard path:" + file.getAbsolutePath());
            if (!file.exists()) {
                LogUtils.e(TAG, "file do not file.");
                return "";
            }
            FileInputStream fin = null;
            byte[] buffer = null;
            try {
                fin = new FileInputStream(file);
                buffer = new byte[fin.available()];
                fin.read(buffer);

                // Decoded with the default charset, the same one write() encoded with.
                String uid = new String(buffer);
                LogUtils.d(TAG, "restore udid:" + uid);
                return uid;
            } catch (Exception e) {
                LogUtils.e(TAG, "restore udid fail!");
                LogUtils.e(TAG, "", e);
            } finally {
                IOUtils.closeQuietly(fin);
            }
        }
        return "";
    }
}
