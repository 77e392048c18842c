package com.garbelix.sdk.utils.modules;

/**
 * The SDK's internationalisation feature, as handed to the game by GPCSDKFundamental.getI18N().
 */
public class I18NModule extends BaseModule {
}
