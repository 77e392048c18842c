/*
 * Pairs a MainStub with a GPCSDKFundamental and fixes the order of their lifecycles. Building this
 * object already runs the fundamental's onCreate. initialize creates the stubs, and starts them
 * only after the fundamental reports success. release destroys the stubs before the fundamental.
 */
package com.garbelix.sdk;

import com.garbelix.sdk.kit.MainStub;
import com.garbelix.util.LogUtils;

/**
 * One SDK instance as GPCSDK hands it out: the kit's stubs (MainStub) and the fundamental part
 * (GPCSDKFundamental) that drives the modules.
 */
public class Kungfu {

    private static final String TAG = "Kungfu";

    private final MainStub mainStub;
    private final GPCSDKFundamental fundamental;

    public Kungfu() {
        mainStub = new MainStub();
        fundamental = new GPCSDKFundamental();
        fundamental.onCreate();
    }

    public MainStub getMainStub() {
        return mainStub;
    }

    public GPCSDKFundamental getFundamental() {
        return fundamental;
    }

    public String getInfo() {
        // The game id comes from the process-wide configuration, not from a field of this
        // instance.
        return "Kungfu{version=" + fundamental.getVersion().getGeneralName() + ", gameId="
                + GPCConfigurationManager.sharedInstance().configuration().getGameId() + "}";
    }

    /**
     * Starts the SDK for the game: the kit's stubs are created with the application, the
     * fundamental part initialises the modules, and once it has, the stubs start up.
     */
    public void initialize(final GPCConfigurationProvider provider, final GPCSDKFundamental.InitFinishedListener listener) {
        // The stubs are created before the fundamental's initialize, whatever its outcome.
        mainStub.dispatchCreate(provider.getApplication());
        fundamental.initialize(provider.getApplication(), provider.createConfiguration(), new GPCSDKFundamental.InitFinishedListener() {
            @Override
            public void onFailed() {
                // On failure the stubs have been created but are never started up.
                listener.onFailed();
            }

            @Override
            public void onSuccess() {
                // dispatchStartUp is called before the caller's onSuccess.
                mainStub.dispatchStartUp(provider);
                listener.onSuccess();
            }
        });
    }

    /**
     * Switches the SDK to another game id.
     */
    public void resetForGame(String gameId) {
        LogUtils.d(TAG, "resetForGame:" + gameId);
        // Only the fundamental gets the new game id; the stubs are left unchanged.
        fundamental.setGameId(gameId);
    }

    public void release() {
        mainStub.dispatchDestroy();
        fundamental.onDestroy();
    }
}
