/*
 * Holds the settings a game supplies to the SDK and turns them into a GPCConfiguration. The
 * constructor first sets defaults: mainland off, OAID off, FCM push, page size 100, repayment
 * processing off and delay init off. It then stores the four required arguments without null
 * checks. Setters can change any field before createConfiguration copies the values across.
 * application and pushType are not copied and are read only through their own getters.
 */
package com.garbelix.sdk;

import android.app.Activity;
import android.app.Application;

import com.garbelix.sdk.push.GPCPushType;

public class GPCConfigurationProvider {

    public boolean chinaMainland;

    public Application application;

    public String gameId;

    public GPCGameDelegate gameDelegate;

    public GPCPushType pushType;

    /**
     * Must be true whenever chinaMainland is true, or GPCIdsManager throws GPCThrowException
     * during its checks.
     */
    public boolean oaidEnabled;

    /**
     * Defaults to 100. The setter stores zero or negative values as given.
     */
    public int iapItemsPageSize;

    public Activity mainActivity;

    public boolean processRepaymentPurchaseEnable;

    /**
     * When true, GPCIdsManager skips its ADID and OAID lookups and its OAID checks at startup and
     * runs them later in onDelayedInit.
     */
    public boolean delayInit;

    /**
     * Defaults are assigned before the arguments, so a caller only overrides them afterwards
     * through the setters.
     */
    public GPCConfigurationProvider(Application application, Activity mainActivity, String gameId, GPCGameDelegate gameDelegate) {
        //set default value
        this.chinaMainland = false;
        this.oaidEnabled = false;
        this.pushType = GPCPushType.FCM;
        this.iapItemsPageSize = 100;
        this.processRepaymentPurchaseEnable = false;
        this.delayInit = false;
        //change default
        this.application = application;
        this.mainActivity = mainActivity;
        this.gameId = gameId;
        this.gameDelegate = gameDelegate;
    }

    /**
     * Builds a new GPCConfiguration on every call from the current field values. Setter calls made
     * afterwards on the provider do not reach a configuration that was already returned.
     */
    public GPCConfiguration createConfiguration() {
        GPCConfiguration configuration = new GPCConfiguration();
        configuration.setGameId(getGameId());
        configuration.setChinaMainland(isChinaMainland());
        configuration.setGameDelegate(getGameDelegate());
        configuration.setIsOAIDEnabled(isOAIDEnabled());
        configuration.setMainActivity(getMainActivity());
        configuration.setIapItemsPageSize(getIapItemsPageSize());
        configuration.setProcessRepaymentPurchaseEnable(isProcessRepaymentPurchaseEnable());
        configuration.setDelayInit(isDelayInit());
        return configuration;
    }

    public Application getApplication() {
        return application;
    }

    public GPCGameDelegate getGameDelegate() {
        return gameDelegate;
    }

    public String getGameId() {
        return gameId;
    }

    public int getIapItemsPageSize() {
        return iapItemsPageSize;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public GPCPushType getPushType() {
        return pushType;
    }

    public boolean isChinaMainland() {
        return chinaMainland;
    }

    public boolean isDelayInit() {
        return delayInit;
    }

    public boolean isOAIDEnabled() {
        return oaidEnabled;
    }

    public boolean isProcessRepaymentPurchaseEnable() {
        return processRepaymentPurchaseEnable;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setChinaMainland(boolean chinaMainland) {
        this.chinaMainland = chinaMainland;
    }

    public void setDelayInit(boolean delayInit) {
        this.delayInit = delayInit;
    }

    public void setGameDelegate(GPCGameDelegate gameDelegate) {
        this.gameDelegate = gameDelegate;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**
     * Stores the value unvalidated; for example, 0 is kept and later copied into the configuration
     * as 0.
     */
    public void setIapItemsPageSize(int iapItemsPageSize) {
        this.iapItemsPageSize = iapItemsPageSize;
    }

    public void setIsOAIDEnabled(boolean oaidEnabled) {
        this.oaidEnabled = oaidEnabled;
    }

    public void setMainActivity(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void setProcessRepaymentPurchaseEnable(boolean processRepaymentPurchaseEnable) {
        this.processRepaymentPurchaseEnable = processRepaymentPurchaseEnable;
    }

    public void setPushType(GPCPushType pushType) {
        this.pushType = pushType;
    }

    /**
     * Embeds the toString of the application, delegate and activity objects, and omits
     * processRepaymentPurchaseEnable.
     */
    @Override
    public String toString() {
        return "GPCConfigurationProvider{" +
                " chinaMainland=" + chinaMainland +
                ", application=" + application +
                ", gameId='" + gameId + '\'' +
                ", gameDelegate=" + gameDelegate +
                ", pushType=" + pushType +
                ", isOAIDEnabled=" + oaidEnabled +
                ", iapItemsPageSize=" + iapItemsPageSize +
                ", mainActivity=" + mainActivity +
                ", isDelayInit=" + delayInit +
                '}';
    }
}
