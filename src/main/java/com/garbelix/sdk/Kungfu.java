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
        return "Kungfu{version=" + fundamental.getVersion().getGeneralName() + ", gameId="
                + GPCConfigurationManager.sharedInstance().configuration().getGameId() + "}";
    }

    /**
     * Switches the SDK to another game id.
     */
    public void resetForGame(String gameId) {
        LogUtils.d(TAG, "resetForGame:" + gameId);
        fundamental.setGameId(gameId);
    }

    public void release() {
        mainStub.dispatchDestroy();
        fundamental.onDestroy();
    }
}
