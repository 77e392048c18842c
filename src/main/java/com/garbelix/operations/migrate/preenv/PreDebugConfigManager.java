/*
 * A lifecycle module that loads a local debug config during async init. onPreInit stores the
 * context and configuration. onAsyncInit reads the config file, decrypts and verifies it, and
 * builds a PreLocalConf. It keeps that object only if its profile exists and the profile's GCID
 * equals the first four characters of the game id. getLocalConf returns that result, or null
 * before loading or after any failure; the other hooks do nothing.
 */
package com.garbelix.operations.migrate.preenv;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.utils.FileHelper;
import com.garbelix.operations.migrate.utils.modules.Module;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.utils.LogUtils;

public class PreDebugConfigManager implements Module {
    private static final String PRE_DEBUG_CONF_ERROR_SERVER = "error";
    private static final String PRE_DEBUG_CONF_ERROR_TIP = "preDebugConf.error";
    /**
     * Public and mutable: a non-empty value replaces the default file name on the next file read.
     */
    public static  String S_CONF_FILE_NAME = "";
    private static final String CONF_FILE_NAME = "gpcsdk.external.settings.txt";
     
    private static final String TAG = "PreConfigManager";

    private Context context;
    private String confTxt;
    private Configuration configuration;
    private PreLocalConf localConf;

    @Override
    public void onPreInit(Context context, Configuration configuration) {
        this.context = context;
        this.configuration = configuration;

    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onAsyncInit() {
        // Depends on onPreInit having run first, because readConf uses the stored configuration.
        readConf();
    }

    @Override
    public void onSessionIdChange(String oldSid, String newSid) {

    }

    @Override
    public void onIGXIdChange(String oldIgxId, String newIgxId) {

    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {
      

    }

    @Override
    public void onDestroy() {

    }

    private void readConf() {
        // The file is read only when no text is cached yet, so later calls reuse the first
        // non-empty text.
        if (TextUtils.isEmpty(confTxt)) {
            this.confTxt = readPreDebugConfFromTxt();
        }
        if (TextUtils.isEmpty(confTxt)) {
            LogUtils.e(TAG, "read conf error, data is null !!!");
            
            return;
        } else {
            LogUtils.i(TAG, "conf txt: " + confTxt);
        }
        // parse returns null on any failure and createFromJson returns null for null or empty
        // JSON, so conf may be null here; an unknown profile version throws from PreDebugProfile
        // and is not caught in this method.
        PreLocalConf conf = PreLocalConf.createFromJson(
                new PreDebugConfigAdaptedVersionParser()
                        .parse(confTxt));
        this.localConf = conf;


        // Example: game id "1234567" requires a profile GCID of "1234"; substring(0, 4) throws for
        // a game id shorter than four characters. Any rejected config leaves localConf null.
        if (null == localConf
                || this.localConf.isPreDebugProfileError() 
                || !TextUtils.equals(this.localConf.getPreDebugProfile().getGCID(),configuration.getGameId().substring(0, 4))
                
                ) {
            LogUtils.d(TAG, " read conf error! ");
            this.localConf = null;
            

            return;
        }
    }


    public PreLocalConf getLocalConf()
    {
        return this.localConf;
    }

    /**
     * read conf from the pre-debug config path
     *
     * @return conf txt
     */
    private String readPreDebugConfFromTxt() {
        String confFileName = "";
        if (!TextUtils.isEmpty(S_CONF_FILE_NAME))
        {
            confFileName = S_CONF_FILE_NAME;
        }else confFileName = CONF_FILE_NAME;
        // A missing file returns "", which readConf reports as a read error.
        String confFilePath = ModulesManager.pathModule().getPreDebugConfigPath(confFileName);
        if (!FileHelper.isFileExists(confFilePath)) {
            LogUtils.d(TAG, "conf file:" + confFilePath + " not in assets, Please CHECK IT OUT!!!");

            return "";
        }
        LogUtils.d(TAG, "read conf file:" + confFilePath);
        return FileHelper.readStringFromFile(confFilePath);
    }



}
