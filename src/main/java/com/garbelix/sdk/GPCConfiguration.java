/*
 * A plain mutable holder of the SDK settings: identifiers, the game's delegate and main activity,
 * the compliance review setup, and several switches. copyFrom overwrites every field from another
 * instance, which is how a game's settings reach the single shared configuration.
 * inComplianceReview and isUMSTransportSecurityEnabled are worked out from stored fields rather
 * than kept as separate fields.
 */
package com.garbelix.sdk;

import android.app.Activity;

import com.garbelix.sdk.bean.ComplianceReviewConfiguration;

/**
 * The settings the game hands to the SDK; GPCConfigurationManager keeps the one in force.
 */
public class GPCConfiguration {

    /**
     * Both identifiers start non-null, so reading them before setup returns a string rather than
     * null.
     */
    private String gameId = "";
    private String secretKey = "";
    private GPCGameDelegate gameDelegate;
    private Activity mainActivity;
    private ComplianceReviewConfiguration complianceReviewConfiguration;
    private boolean isOAIDEnabled;
    private boolean delayInit;
    private boolean chinaMainland;
    private int iapItemsPageSize;
    private boolean processRepaymentPurchaseEnable;
    /**
     * Starts as IGX and has no setter here; only copyFrom replaces it.
     */
    private GPCSDKConstant.GPCFamily family = GPCSDKConstant.GPCFamily.IGX;

    /**
     * A null source leaves this configuration unchanged. The copy is shallow: the delegate, the
     * activity and the compliance review object are shared with the source, not duplicated. Any
     * field added to the class must also be copied here, or copyFrom will silently keep the old
     * value.
     */
    public void copyFrom(GPCConfiguration configuration) {
        if (configuration == null) {
            return;
        }
        gameId = configuration.gameId;
        secretKey = configuration.secretKey;
        gameDelegate = configuration.gameDelegate;
        mainActivity = configuration.mainActivity;
        complianceReviewConfiguration = configuration.complianceReviewConfiguration;
        isOAIDEnabled = configuration.isOAIDEnabled;
        delayInit = configuration.delayInit;
        chinaMainland = configuration.chinaMainland;
        iapItemsPageSize = configuration.iapItemsPageSize;
        processRepaymentPurchaseEnable = configuration.processRepaymentPurchaseEnable;
        family = configuration.family;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public GPCGameDelegate getGameDelegate() {
        return gameDelegate;
    }

    public void setGameDelegate(GPCGameDelegate gameDelegate) {
        this.gameDelegate = gameDelegate;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public ComplianceReviewConfiguration getComplianceReviewConfiguration() {
        return complianceReviewConfiguration;
    }

    public void setComplianceReviewConfiguration(ComplianceReviewConfiguration complianceReviewConfiguration) {
        this.complianceReviewConfiguration = complianceReviewConfiguration;
    }

    /**
     * In compliance review the payment runs against the mock wallet of the local config.
     */
    public boolean inComplianceReview() {
        // True exactly when a compliance review configuration is set; passing null to its setter
        // turns review off.
        return complianceReviewConfiguration != null;
    }

    public boolean isOAIDEnabled() {
        return isOAIDEnabled;
    }

    public void setIsOAIDEnabled(boolean isOAIDEnabled) {
        this.isOAIDEnabled = isOAIDEnabled;
    }

    public boolean isDelayInit() {
        return delayInit;
    }

    public void setDelayInit(boolean delayInit) {
        this.delayInit = delayInit;
    }

    public boolean isChinaMainland() {
        return chinaMainland;
    }

    public void setChinaMainland(boolean chinaMainland) {
        this.chinaMainland = chinaMainland;
    }

    public int getIapItemsPageSize() {
        return iapItemsPageSize;
    }

    public void setIapItemsPageSize(int iapItemsPageSize) {
        this.iapItemsPageSize = iapItemsPageSize;
    }

    public boolean isProcessRepaymentPurchaseEnable() {
        return processRepaymentPurchaseEnable;
    }

    public void setProcessRepaymentPurchaseEnable(boolean processRepaymentPurchaseEnable) {
        this.processRepaymentPurchaseEnable = processRepaymentPurchaseEnable;
    }

    public GPCSDKConstant.GPCFamily getFamily() {
        return family;
    }

    /**
     * UMS requests of mainland China games go over the secured transport.
     */
    public boolean isUMSTransportSecurityEnabled() {
        // Has no field of its own and follows chinaMainland, so setChinaMainland(true) also turns
        // the secured transport on.
        return chinaMainland;
    }
}
