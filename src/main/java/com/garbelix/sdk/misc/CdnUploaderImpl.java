/*
 * Uploads local files to CDN storage through a StorageService, either at once or in two steps. In
 * the two-step path, prepare captures the path, name, signature, game id, timestamp and optional
 * shelf time in a GPCStorageUpload, and perform sends it later. perform picks one of four upload
 * routines depending on whether a signature is present and whether a shelf time is set. Missing
 * file names are generated from the user id, random text and the current millisecond. Three shadow
 * fields override the user id, the generated name and the timestamp for later calls on the same
 * instance.
 */
package com.garbelix.sdk.misc;

import android.text.TextUtils;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.storage.GPCCDNUploader;
import com.garbelix.sdk.storage.bean.GPCStorageFile;
import com.garbelix.sdk.storage.bean.GPCStorageShelfTime;
import com.garbelix.sdk.storage.bean.GPCStorageUpload;
import com.garbelix.sdk.storage.error.GPCStorageErrorCode;
import com.garbelix.sdk.storage.listener.GPCCDNUploaderListener;
import com.garbelix.sdk.storage.service.StorageService;
import com.garbelix.sdk.storage.service.UploadListener;
import com.garbelix.sdk.utils.factory.MiscFactory;
import com.garbelix.sdk.utils.modules.ServerTimeModule;
import com.garbelix.util.LogUtils;
import com.garbelix.util.MD5;
import com.garbelix.util.RandomUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class CdnUploaderImpl implements GPCCDNUploader {
    public static final String TAG = "CDNUploaderImpl";
    public StorageService storageService;
    /**
     * When non-empty, generateFileName returns this value for every file; "" means names are
     * generated.
     */
    public String shadowFileName;
    public String shadowUserId;
    /**
     * Values above zero replace server or device time in getTimestamp; 0 means unset.
     */
    public long shadowTimestamp;
    public CdnUploaderImpl() {
        this.storageService = MiscFactory.getStorageService();
        this.shadowTimestamp = 0L;
        this.shadowFileName = "";
        this.shadowUserId = "";
    }

    @Override
    public void perform(GPCStorageUpload upload, GPCCDNUploaderListener listener) {
        LogUtils.i(TAG, "perform");
        if (!TextUtils.isEmpty(upload.getSign())) {
            if (upload.getShelfTime() == null) {
                this.uploadFile(upload.getFilePath(), upload.getUniqueName(), upload.getSign(), upload.getGameId(), upload.getTimestamp(), listener);
            } else {
                this.uploadFileWithValidity(upload.getFilePath(), upload.getUniqueName(), upload.getSign(), upload.getShelfTime(), upload.getGameId(), upload.getTimestamp(), listener);
            }
        } else if (upload.getShelfTime() == null) {
            this.uploadFileLegacy(upload.getFilePath(), upload.getUniqueName(), upload.getGameId(), upload.getTimestamp(), listener);
        } else {
            this.uploadFileWithValidityLegacy(upload.getFilePath(), upload.getUniqueName(), upload.getShelfTime(), upload.getGameId(), upload.getTimestamp(), listener);
        }
    }

    @Override
    public GPCStorageUpload prepare(GPCStorageFile file) {
        return prepare(file, null);
    }

    @Override
    public void upload(GPCStorageFile file, GPCCDNUploaderListener listener) {
        if (file == null) {
            LogUtils.e(TAG, "upload GPCStorageFile is null.");
            return;
        }
        LogUtils.i(TAG, "upload GPCStorageFile :" + file);
        long timestamp = -1L;
        String gameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();
        this.uploadFile(file.getRealFilePath(), file.getFileName(), file.getSignature(), gameId, timestamp, listener);
    }

    @Deprecated
    public void uploadFileLegacy(String filePath, String fileName, String gameId, long timestamp, GPCCDNUploaderListener listener) {
        LogUtils.i(TAG, "upload:" + filePath);
        LogUtils.i(TAG, "timestamp:" + timestamp);
        if (fileName == null) {
            listener.onFailure(GPCException.exception("400206"));
        } else if (GPCSessionManager.sharedInstance().currentSession() == null) {
            LogUtils.e(TAG, "session is null!");
            listener.onFailure(GPCException.exception("400207"));
        } else {
            this.storageService.upload(filePath, fileName, gameId, timestamp, new UploadListener() {
                public void onStart() {
                    LogUtils.i(CdnUploaderImpl.TAG, "onStart");
                    listener.onStart();
                }

                public void onFailure(GPCException exception) {
                    LogUtils.i(CdnUploaderImpl.TAG, "onFailure");
                    listener.onFailure(GPCStorageErrorCode.STORAGE_UPLOAD_EX.generate(exception));
                }

                public void onSuceess(String result) {
                    LogUtils.i(CdnUploaderImpl.TAG, "mark_not_AccessKey onSuceess:" + result);
                    listener.onSuccess(result);
                }

                public void onProgress(long currentSize, long totalSize) {
                    listener.onProgress(currentSize, totalSize);
                }
            });
        }
    }

    /**
     * Resolves the user id in this order: the shadow id if non-empty, then the session's user id,
     * then "". An empty result makes generateFileName use a random last part.
     */
    public String getShadowUserId() {
        if (!TextUtils.isEmpty(this.shadowUserId)) {
            return this.shadowUserId;
        }
        if (GPCSessionManager.sharedInstance().currentSession() != null) {
            return GPCSessionManager.sharedInstance().currentSession().getUserId();
        }
        return "";
    }

    /**
     * Checks the session first and fails with 400207 when it is missing. It then generates a name
     * if the given one is empty. If generation yields nothing, as for a missing path or a
     * directory, it fails with 400106. Failures are wrapped as STORAGE_UPLOAD_SHELF_TIME_EX.
     */
    public void uploadFileWithValidity(String filePath, String cdnFileName, String sign, GPCStorageShelfTime shelfTime, String gameId, long timestamp, GPCCDNUploaderListener listener) {
        String fileName = cdnFileName;
        if (GPCSessionManager.sharedInstance().currentSession() == null) {
            LogUtils.e(TAG, "session is null!");
            listener.onFailure(GPCException.exception("400207"));
            return;
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = generateFileName(filePath, getShadowUserId());
        }
        if (TextUtils.isEmpty(fileName)) {
            listener.onFailure(GPCException.exception("400106"));
            return;
        }
        this.storageService.uploadWithTimeValidity(filePath, fileName, sign, gameId, shelfTime.getDays(), -1L, new UploadListener() {
            public void onStart() {
                LogUtils.i(CdnUploaderImpl.TAG, "onStart");
                listener.onStart();
            }

            public void onFailure(GPCException exception) {
                LogUtils.i(CdnUploaderImpl.TAG, "onFailure");
                listener.onFailure(GPCStorageErrorCode.STORAGE_UPLOAD_SHELF_TIME_EX.generate(exception));
            }

            public void onSuceess(String result) {
                LogUtils.i(CdnUploaderImpl.TAG, "mark_not_AccessKey onSuceess:" + result);
                listener.onSuccess(result);
            }

            public void onProgress(long currentSize, long totalSize) {
                listener.onProgress(currentSize, totalSize);
            }
        });
    }

    @Override
    public GPCStorageUpload prepare(GPCStorageFile file, GPCStorageShelfTime shelfTime) {
        if (file == null) {
            LogUtils.e(TAG, "prepare GPCStorageFile is null.");
            return null;
        }
        LogUtils.i(TAG, "prepare:" + file);
        if (shelfTime != null) {
            LogUtils.i(TAG, "days:" + shelfTime.getDays());
        } else {
            LogUtils.i(TAG, "validity days: null.");
        }
        long timestamp = getTimestamp();
        String gameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();
        if (TextUtils.isEmpty(file.getFileName())) {
            file.setFileName(generateFileName(file.getRealFilePath(), getShadowUserId()));
        }
        return new GPCStorageUpload(file.getRealFilePath(), file.getFileName(), file.getSignature(), gameId, timestamp, shelfTime);
    }

    @Override
    public void upload(GPCStorageFile file, GPCStorageShelfTime shelfTime, GPCCDNUploaderListener listener) {
        if (file == null) {
            LogUtils.e(TAG, "upload GPCStorageFile is null.");
            return;
        }
        long timestamp = -1L;
        LogUtils.i(TAG, "upload GPCStorageFile :" + file);
        LogUtils.i(TAG, "validity:" + shelfTime.getDays());
        String gameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();
        this.uploadFileWithValidity(file.getRealFilePath(), file.getFileName(), file.getSignature(), shelfTime, gameId, timestamp, listener);
    }

    public void setShadowUserId(String userId) {
        this.shadowUserId = userId;
    }

    @Override
    @Deprecated
    public void upload(String filePath, GPCCDNUploaderListener listener) {
        String gameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();
        uploadFileLegacy(filePath, generateFileName(filePath, getShadowUserId()), gameId, -1L, listener);
    }

    @Deprecated
    public void uploadFileWithValidityLegacy(String filePath, String fileName, GPCStorageShelfTime shelfTime, String gameId, long timestamp, GPCCDNUploaderListener listener) {
        LogUtils.i(TAG, "upload:" + filePath);
        LogUtils.i(TAG, "validity:" + shelfTime.getDays());
        LogUtils.i(TAG, "timestamp:" + timestamp);
        if (fileName == null) {
            listener.onFailure(GPCException.exception("400106"));
        } else {
            this.storageService.uploadWithTimeValidity(filePath, fileName, gameId, shelfTime.getDays(), timestamp, new UploadListener() {
                public void onStart() {
                    LogUtils.i(CdnUploaderImpl.TAG, "onStart");
                    listener.onStart();
                }

                public void onFailure(GPCException exception) {
                    LogUtils.i(CdnUploaderImpl.TAG, "onFailure");
                    listener.onFailure(GPCStorageErrorCode.STORAGE_UPLOAD_SHELF_TIME_EX.generate(exception));
                }

                public void onSuceess(String result) {
                    LogUtils.i(CdnUploaderImpl.TAG, "mark_not_AccessKey onSuceess:" + result);
                    listener.onSuccess(result);
                }

                public void onProgress(long currentSize, long totalSize) {
                    listener.onProgress(currentSize, totalSize);
                }
            });
        }
    }

    @Override
    @Deprecated
    public void upload(String filePath, GPCStorageShelfTime shelfTime, GPCCDNUploaderListener listener) {
        String gameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();
        uploadFileWithValidityLegacy(filePath, generateFileName(filePath, getShadowUserId()), shelfTime, gameId, -1L, listener);
    }

    @Override
    @Deprecated
    public GPCStorageUpload prepare(String filePath) {
        LogUtils.i(TAG, "prepare:" + filePath);
        return prepare(filePath, null);
    }

    @Override
    @Deprecated
    public GPCStorageUpload prepare(String filePath, GPCStorageShelfTime shelfTime) {
        LogUtils.i(TAG, "prepare:" + filePath);
        if (shelfTime != null) {
            LogUtils.i(TAG, "days:" + shelfTime.getDays());
        } else {
            LogUtils.i(TAG, "validity days: null.");
        }
        long timestamp = getTimestamp();
        String fileName = generateFileName(filePath, getShadowUserId());
        String gameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();
        return new GPCStorageUpload(filePath, fileName, gameId, timestamp, shelfTime);
    }

    /**
     * Uses a positive shadow timestamp first. Otherwise it uses server time when ServerTimeModule
     * reports it synchronized, and otherwise System.currentTimeMillis. An exception from
     * ServerTimeModule is logged and also falls back to the device clock.
     */
    public long getTimestamp() {
        long severTimestamp;
        if (this.shadowTimestamp > 0) {
            LogUtils.d(TAG, "shawdowTimestamp:" + this.shadowTimestamp);
            return this.shadowTimestamp;
        }
        try {
            if (ServerTimeModule.sharedInstance().isSynchronizedServerTime()) {
                severTimestamp = ServerTimeModule.sharedInstance().getSeverTimestamp();
                LogUtils.d(TAG, "severTimestamp:" + severTimestamp);
                return severTimestamp;
            }
            LogUtils.d(TAG, "without Async Server Time");
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        severTimestamp = System.currentTimeMillis();
        return severTimestamp;
    }

    /**
     * Returns a non-empty shadow name as is, without checking the path. Otherwise a missing path
     * or a directory gives null. For a file, the name joins three parts and the original
     * extension, then lowercases the result. The parts are ten characters of an MD5 over the user
     * id plus random text, the millisecond of the current second (0 to 999, unpadded), and the
     * user id in hex padded to ten characters.
     */
    public String generateFileName(String filePath, String userId) {
        if (!TextUtils.isEmpty(this.shadowFileName)) {
            LogUtils.d(TAG, "shawdowFileName:" + this.shadowFileName);
            return this.shadowFileName;
        }
        String userName;
        File file = new File(filePath);
        if (!file.exists()) {
            LogUtils.e(TAG, "Upload error:" + filePath + " do not exist!");
            return null;
        } else if (file.isFile()) {
            if (TextUtils.isEmpty(userId)) {
                LogUtils.e(TAG, "userId is null!");
                userName = "";
            } else {
                userName = userId;
            }
            String name = file.getName();
            String md5 = new MD5().getMD5ofStr(userName + RandomUtils.getRandomStringIncludeNumber(10));
            // For a 32-character digest the start is (32 - 10) / 2 = 11, so characters 11 to 20
            // are taken. A digest shorter than ten is topped up with random lowercase letters and
            // digits.
            String part1 = md5.length() >= 10 ? md5.substring((md5.length() - 10) / 2, ((md5.length() - 10) / 2) + 10) : md5 + RandomUtils.getRandomStringIncludeLowCaseAndNumber(10 - md5.length());
            LogUtils.d(TAG, "part1:" + part1);
            String part2 = "" + ((long) Calendar.getInstance().get(Calendar.MILLISECOND));
            LogUtils.d(TAG, "part2:" + part2);
            if (!TextUtils.isEmpty(userName)) {
                // Parses the user id as a decimal int and renders it in hex: "255" becomes "ff",
                // then "00000000ff" after the padding loop. With no user id the part is "xx"
                // followed by a random string requested with length 8.
                md5 = Integer.toHexString(Integer.parseInt(userName));
            } else {
                md5 = "xx" + RandomUtils.getRandomStringIncludeNumber(8);
            }
            while (md5.length() < 10) {
                md5 = "0" + md5;
            }
            LogUtils.d(TAG, "part3:" + md5);
            // For "photo.PNG", with part1 "a1b2c3d4e5", millisecond 7 and user "255", the result
            // is "a1b2c3d4e5700000000ff.png". Only the text after the last dot is kept, so
            // "a.tar.gz" keeps ".gz". Without a dot there is no extension.
            int lastIndexOf = name.lastIndexOf(".");
            if (-1 == lastIndexOf) {
                LogUtils.w(TAG, "Upload warning: Missing suffix for filename");
                name = String.format(Locale.US, "%s%s%s", new Object[]{part1, part2, md5});
            } else {
                name = String.format(Locale.US, "%s%s%s%s", new Object[]{part1, part2, md5, name.substring(lastIndexOf)});
            }
            name = name.toLowerCase(Locale.US);
            LogUtils.d(TAG, "desFileName:" + name);
            return name;
        } else {
            LogUtils.e(TAG, "Upload error:" + filePath + " is dir!");
            return null;
        }
    }

    public void setShadowTimestamp(long timestamp) {
        this.shadowTimestamp = timestamp;
    }

    /**
     * A non-empty value makes every generated name equal to it, even for different files; ""
     * restores generation.
     */
    public void setShadowFileName(String shadowFileName) {
        this.shadowFileName = shadowFileName;
    }

    /**
     * Fails with 400207 when there is no session, before any name is generated. An empty name is
     * then generated, and if that yields nothing the call fails with 400206. The signature is
     * forwarded, and failures are wrapped as STORAGE_UPLOAD_EX.
     */
    public void uploadFile(String filePath, String fileName, String sign, String gameId, long timestamp, GPCCDNUploaderListener listener) {
        if (GPCSessionManager.sharedInstance().currentSession() == null) {
            LogUtils.e(TAG, "session is null!");
            listener.onFailure(GPCException.exception("400207"));
            return;
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = generateFileName(filePath, getShadowUserId());
        }
        if (TextUtils.isEmpty(fileName)) {
            listener.onFailure(GPCException.exception("400206"));
        } else {
            this.storageService.upload(filePath, fileName, sign, gameId, -1L, new UploadListener() {
                public void onStart() {
                    LogUtils.i(CdnUploaderImpl.TAG, "onStart");
                    listener.onStart();
                }

                public void onFailure(GPCException exception) {
                    LogUtils.i(CdnUploaderImpl.TAG, "onFailure");
                    listener.onFailure(GPCStorageErrorCode.STORAGE_UPLOAD_EX.generate(exception));
                }

                public void onSuceess(String result) {
                    LogUtils.i(CdnUploaderImpl.TAG, "mark_not_AccessKey onSuceess:" + result);
                    listener.onSuccess(result);
                }

                public void onProgress(long currentSize, long totalSize) {
                    listener.onProgress(currentSize, totalSize);
                }
            });
        }
    }

}
