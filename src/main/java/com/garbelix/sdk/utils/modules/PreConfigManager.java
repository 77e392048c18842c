/*
 * Reads and checks the settings file once per onAsyncInit, so it runs off the main thread. Until
 * then, and whenever the file is missing, unreadable or fails a check, getLocalConf returns null.
 * Callers must therefore treat null as no debug settings.
 */
package com.garbelix.sdk.utils.modules;

import android.text.TextUtils;

import com.garbelix.sdk.utils.modules.conf.PreLocalConf;
import com.garbelix.util.FileHelper;
import com.garbelix.util.LogUtils;

import java.io.File;

/**
 * The pre-release debug settings a tester puts in the app's external files folder
 * (gpcsdk.external.settings.txt): request rewrite rules. They are kept only when debugging is on
 * in them and their gc_id is the first four characters of the game id.
 */
public class PreConfigManager extends BaseModule {

    private static final String TAG = "PreConfigManager";
    private static final String CONF_FILE_NAME = "gpcsdk.external.settings.txt";

    private PreLocalConf localConf;

    public PreLocalConf getLocalConf() {
        return localConf;
    }

    @Override
    public void onAsyncInit() {
        // Cleared first, so a rerun after the file was removed or changed does not keep the old
        // settings.
        localConf = null;
        try {
            // getExternalFilesDir returns null when shared storage is not available, and that case
            // is treated as no file.
            File dir = context != null ? context.getExternalFilesDir(null) : null;
            if (dir == null || !new File(dir, CONF_FILE_NAME).exists()) {
                return;
            }
            String text = FileHelper.readStringFromFile(new File(dir, CONF_FILE_NAME).getAbsolutePath());
            PreLocalConf conf = TextUtils.isEmpty(text) ? null : PreLocalConf.createFromJson(text);
            String gameId = configuration != null ? configuration.getGameId() : null;
            // The checks run in an order that protects the calls after them. The profile is read
            // only after the error check, and substring runs only when the game id has at least
            // four characters. For example, game id "ab12xyz" needs gc_id "ab12", while a
            // three-character id always rejects the file.
            if (conf == null || conf.isPreDebugProfileError() || !conf.getPreDebugProfile().isEnableDebug()
                    || gameId == null || gameId.length() < 4
                    || !TextUtils.equals(conf.getPreDebugProfile().getGCID(), gameId.substring(0, 4))) {
                LogUtils.w(TAG, "pre-debug settings not used");
                return;
            }
            // Assigned only after every check has passed, so an exception above leaves localConf
            // null.
            localConf = conf;
        } catch (Exception e) {
            LogUtils.e(TAG, "read pre-debug settings", e);
        }
    }

    @Override
    public void onDestroy() {
        localConf = null;
    }
}
