/*
 * Uploads the log storage folder when an "upload_vip_log" notification names the current user. The
 * observer registered in onCreate checks that the session user is in the list, that at least five
 * minutes passed since that user's last recorded upload, and that no upload is running. A
 * background task then copies the logs to a temp folder, zips them with copyAndZip, and sends each
 * .zip as a GPCIncident. An UploadBatch counts the per-file answers: when all succeed the temp
 * folder is deleted and the time recorded, and when all have answered the uploading flag is
 * released.
 */
package com.garbelix.sdk.kit;

import android.content.Context;
import android.os.Build;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCConfigurationProvider;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.incident.GPCIncident;
import com.garbelix.sdk.incident.GPCIncidentCollector;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.notification.GPCNotificationCenter;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.DeviceUtil;
import com.garbelix.util.FileUtils;
import com.garbelix.util.LogUtils;
import com.garbelix.util.SDKTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LogStub extends BaseStub {

    public static final String TAG = "LogStub";
    /**
     * Joined with the user id to form the LocalConfigStub key holding that user's last fully
     * successful upload time in milliseconds.
     */
    public static final String LAST_UPLOAD_KEY_PREFIX = "last_upload_time_";
    /**
     * 300000 = 5 × 60 × 1000 milliseconds.
     */
    public static final int UPLOAD_INTERVAL_MS = 300000; // 5分钟的毫秒数

    public Context context;

    /**
     * Set by the compareAndSet in the observer and reset either by the task's finally block when
     * no batch started or by the last file answer via markFinished; a new path must reach one of
     * these or later uploads stay blocked.
     */
    private final AtomicBoolean uploading = new AtomicBoolean(false);

    @Override
    public void onCreate(MainStub hostStub, Context context) {
        super.onCreate(hostStub, context);
        this.context = context;

        // onDestroy must pass this same uploadObserver reference to removeObserver.
        ModulesManager.notificationCenter().addObserver("upload_vip_log", uploadObserver);
    }

    @Override
    public void onDestroy() {
        ModulesManager.notificationCenter().removeObserver("upload_vip_log", uploadObserver);
        context = null;
    }

    public GPCNotificationCenter.Observer uploadObserver = new GPCNotificationCenter.Observer() {
        @Override
        public void onNotification(GPCNotification notification) {
            GPCSession session = GPCSessionManager.sharedInstance().currentSession();
            // The notification object must be a List of user id strings; any other type fails this
            // cast.
            List<String> vips = (List<String>)notification.getObject();
            if (session != null &&vips != null) {
                String userId = session.getUserId();
                if (!containsUserId(vips, userId)) {
                    LogUtils.d(TAG, "current userId is not vip.userId:" + userId);
                    return;
                }

                // 获取最后一次上传的时间戳
                long lastUploadTime = getLastUploadTime(userId);

                // 如果距离上一次上传时间没有超过5分钟，则不进行上传
                if (System.currentTimeMillis() - lastUploadTime < UPLOAD_INTERVAL_MS) {
                    // Example: with an upload recorded at time t, a notification at t + 299999 ms
                    // is dropped and one at t + 300000 ms continues.
                    LogUtils.d(TAG, "last upload time is " + lastUploadTime + ", Stop upload.");
                    return;
                }

                // Checked after the user and time tests, so a rejected notification never takes
                // the flag; no second task starts while it is set.
                if (!uploading.compareAndSet(false, true)) {
                    LogUtils.d(TAG, "upload task is running, Stop upload.");
                    return;
                }

                LogUtils.d(TAG, "start upload task.");
                SDKTask task = new SDKTask();
                task.excuteForTimeConsuming(new SDKTask.SDKTaskRunnable<Void>() {
                    @Override
                    public Void run() throws Exception {
                        // Tells the finally block whether file answers will release the flag; it
                        // stays false on the early returns and on an exception before the batch
                        // starts.
                        boolean uploadStarted = false;
                        try {
                            String srcPath = ModulesManager.pathModule().getLogStrogeDir();
                            String destPath = LogStub2.getInstance().getLogTempPath();
                            LogUtils.d(TAG, "srcPath:" + srcPath);
                            LogUtils.d(TAG, "destPath:" + destPath);
                            // Deleting the temp folder first keeps zips from an earlier run from
                            // being sent again.
                            FileUtils.deleteDirectory(destPath);
                            File destDir = FileUtils.createDirectory(destPath);
                            copyAndZip(srcPath, destPath);

                            if (destDir != null && destDir.exists() && destDir.isDirectory()) {
                                File[] destFiles = destDir.listFiles();
                                if (destFiles == null) {
                                    LogUtils.e(TAG, "destDir is not any file exist.");
                                    return null;
                                } else {
                                    UploadBatch batch = new UploadBatch();
                                    for (File file : destFiles) {
                                        // Only zip files are sent; a temp folder with app.log and
                                        // app.log.zip uploads just app.log.zip.
                                        if (file.getName().endsWith(".zip")) {
                                            LogUtils.d(TAG, "upload zip:" + file.getAbsolutePath());
                                            batch.files.add(file);
                                        } else {
                                            LogUtils.d(TAG, "ignore file:" + file.getAbsolutePath());
                                        }
                                    }

                                    uploadFiles(userId, batch);
                                    // With no zips the batch is empty, uploadFiles starts nothing,
                                    // and the finally block releases the flag.
                                    uploadStarted = !batch.files.isEmpty();
                                }

                            } else {
                                LogUtils.e(TAG, "destDir is error.maybe not exists.");
                                return null;
                            }

                            return null;
                        } finally {
                            // A started batch clears the flag once each of its files has answered.
                            if (!uploadStarted) {
                                uploading.set(false);
                            }
                        }
                    }
                }, null);
            } else {
                // 参数错误 不考虑重试
                LogUtils.d(TAG, "session == null || vips == null");
            }

        }
    };

    private boolean containsUserId(List<String> vips, String userId) {
        for (String vip : vips) {
            if (vip.equals(userId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取最后一次上传的时间戳
     */
    private long getLastUploadTime(String userId) {
        String key = LAST_UPLOAD_KEY_PREFIX + userId;
        return LocalConfigStub.getInstance().readLong(key);
    }

    private void recordUploadTime(String userId) {
        String key = LAST_UPLOAD_KEY_PREFIX + userId;
        LocalConfigStub.getInstance().writeLong(key, System.currentTimeMillis());
    }

    /**
     * Every file's listener shares one batch: successes feed markUploaded, while markFinished
     * counts every answer. Example: three zips with two successes leave uploadedCount at 2, so the
     * temp folder stays and no time is recorded, and the next notification may retry at once; the
     * third answer still brings finishedCount to 3 and frees the flag.
     */
    private void uploadFiles(final String userId, final UploadBatch batch) {
        for (File file : batch.files) {
            uploadFile(userId, file, new GPCIncidentCollector.IncidentListener() {
                @Override
                public void onFinished(GPCException error, boolean success, String additionalInfo, String originalUrl) {
                    if (success) {
                        // 只算上传成功的
                        batch.markUploaded();
                        if (batch.isAllUploaded()) {
                            LogUtils.d(TAG, "all log files upload success.time:" + System.currentTimeMillis());
                            // 全部上传成功才删除
                            // 删除在临时上传文件夹的内容
                            FileUtils.deleteDirectory(LogStub2.getInstance().getLogTempPath());
                            recordUploadTime(userId);
                        }
                    }
                    if (batch.markFinished()) {
                        uploading.set(false);
                    }
                }
            });
        }
    }

    /**
     * Builds one incident per file, tagged with the user, game id, device model, guest device id
     * and app version, and relays the collector's result to the given listener.
     */
    private void uploadFile(String userId, File file, final GPCIncidentCollector.IncidentListener listener) {
        GPCIncident incident = new GPCIncident();
        incident.setUserId(userId);
        incident.setGid(GPCConfigurationManager.sharedInstance().configuration().getGameId());
        incident.setDeviceMode(Build.MODEL);
        incident.setDeviceId(ModulesManager.dataCenterModule().getGuestDeviceId());
        String appVersion = DeviceUtil.getAppVersionName(context);
        incident.setGameVersion(appVersion);
        incident.setDevicePlatform(3);
        incident.setPostFile(file);

        new GPCIncidentCollector().saveIncident(incident, new GPCIncidentCollector.IncidentListener() {
            @Override
            public void onFinished(GPCException error, boolean success, String additionalInfo, String originalUrl) {
                LogUtils.d(TAG, "GPCIncidentCollector result : success:" + success + ", ex:" + error.getCode());
                listener.onFinished(error, success, additionalInfo, originalUrl);
            }
        });

    }

    /**
     * A failed copy is only logged, and zipping still runs over whatever reached destPath. Each
     * entry not ending in .zip is zipped to a sibling with .zip appended, e.g. app.log to
     * app.log.zip. listFiles is read once, so zips made in the loop are not zipped again.
     */
    public void copyAndZip(String srcPath, String destPath) {

        boolean success = FileUtils.copyDir(srcPath, destPath);
        if (!success) {
            LogUtils.e(TAG, "copy " + srcPath + " to " + destPath + " failed!");
        }

        File destDir = new File(destPath);
        if (destDir.isDirectory()) {
            File[] destFiles = destDir.listFiles();
            if (destFiles == null) {
                LogUtils.e(TAG, "destPath not exist any files.");
                return;
            }
            for (File file: destFiles) {
                if (!file.getName().endsWith(".zip")) {
                    boolean zip = FileUtils.zip(file, new File(file.getAbsolutePath() + ".zip"));
                    if (!zip) {
                        LogUtils.e(TAG, "zip " + file.getAbsolutePath() + " failed");
                    }
                }
            }
        }
    }

    @Override
    public void onStartUp(GPCConfigurationProvider configuration) {
    }

    /**
     * Counters for one upload run, changed only through synchronized methods so that answers
     * arriving together are all counted.
     */
    public static class UploadBatch {
        public List<File> files = new ArrayList<File>();
        public int uploadedCount = 0;
        public int finishedCount = 0;

        public synchronized boolean isAllUploaded() {
            return files.size() == uploadedCount;
        }

        public synchronized void markUploaded() {
            uploadedCount += 1;
        }

        /**
         * Returns true only on the answer that makes finishedCount equal files.size(); for two
         * files, the first call returns false and the second true.
         */
        public synchronized boolean markFinished() {
            finishedCount += 1;
            return finishedCount == files.size();
        }
    }
}
