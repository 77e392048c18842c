/*
 * Lifecycle stub, reached through a lazily created shared instance, that records whether it has
 * been created and builds the path of a temporary log folder.
 */
package com.garbelix.sdk.kit;

import android.content.Context;

import com.garbelix.sdk.GPCConfigurationProvider;
import com.garbelix.sdk.utils.modules.ModulesManager;

public class LogStub2 extends BaseStub {


    public static LogStub2 instance = null;

    public static synchronized LogStub2 getInstance() {
        if (instance == null) {
            instance = new LogStub2();
        }
        return instance;
    }

    public boolean started = false;

    /**
     * Joins the path module's temp directory and the fixed folder name with a slash; the folder
     * itself is not created here.
     */
    public String getLogTempPath() {
        return ModulesManager.pathModule().getTempDir() + "/kunfu-log-temp";
    }

    @Override
    public void onCreate(MainStub mainStub, Context context) {
        super.onCreate(mainStub, context);
        if (!started) {
            started = true;
        }
    }

    @Override
    public void onStartUp(GPCConfigurationProvider configurationProvider) {

    }

    @Override
    public void onDestroy() {
        // Clearing the flag means a later onCreate marks the stub started again.
        started = false;
    }

}
