/*
 * Builds the SDK's miscellaneous services. Each getter first asks getSpyObject for an object
 * registered under the fully qualified name of its return type. If one is found, the getter logs
 * it and returns it; otherwise it constructs a new implementation. Nothing is cached here, so
 * every call without a spy yields a separate instance, and callers that need shared state must
 * keep the reference themselves.
 */
package com.garbelix.sdk.utils.factory;

import android.content.Context;

import com.garbelix.sdk.account.service.AccountService;
import com.garbelix.sdk.account.service.AccountServiceAGImpl;
import com.garbelix.sdk.agreementsigning.service.AgreementSigningService;
import com.garbelix.sdk.apprating.service.AppRatingService;
import com.garbelix.sdk.incident.service.IncidentService;
import com.garbelix.sdk.misc.AgreementSigningServiceImpl;
import com.garbelix.sdk.misc.AppRatingServiceImpl;
import com.garbelix.sdk.misc.CdnUploaderImpl;
import com.garbelix.sdk.misc.CdnUploaderImpl2;
import com.garbelix.sdk.misc.DeviceServiceImpl;
import com.garbelix.sdk.misc.IncidentServiceImpl;
import com.garbelix.sdk.misc.PushDeviceManager;
import com.garbelix.sdk.misc.RealNameCacheService;
import com.garbelix.sdk.misc.RealNameVerificationServiceImpl;
import com.garbelix.sdk.misc.RiskServiceImpl;
import com.garbelix.sdk.misc.StorageServiceImpl;
import com.garbelix.sdk.misc.TranslationServiceImpl;
import com.garbelix.sdk.push.service.DeviceService;
import com.garbelix.sdk.realname.GPCRealNameVerification;
import com.garbelix.sdk.realname.helper.RealNameVerification;
import com.garbelix.sdk.realname.service.RealNameVerificationService;
import com.garbelix.sdk.risk.service.RiskService;
import com.garbelix.sdk.storage.GPCCDNUploader;
import com.garbelix.sdk.storage.GPCCDNUploaderV2;
import com.garbelix.sdk.storage.service.StorageService;
import com.garbelix.sdk.translate.service.TranslationService;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.sdk.utils.modules.matcher.IURLMatcher;
import com.garbelix.util.LogUtils;

public final class MiscFactory extends ModuleBaseFactory {
  public static final String LOG_TAG = "MiscFactory";

  /**
   * create AccountService
   *
   * @return AccountService
   */
  public static AccountService getAccountService() {
    // The lookup key is AccountService's name, not the implementation's, so a substitute takes
    // effect only when registered under the interface name.
    AccountService spy = getSpyObject(AccountService.class);
    if (spy != null) {
      // Logged with LogUtils.e, as in every getter here, so any substitution shows up under the
      // MiscFactory tag.
      LogUtils.e(LOG_TAG, spy.getClass().getName() + " is a spy.");
      return spy;
    }

    // Without a spy, each call returns a separate AccountServiceAGImpl.
    return new AccountServiceAGImpl();
  }

  /**
   * create RealNameVerificationCacheService
   *
   * @return RealNameVerificationCacheService
   */
  public static RealNameCacheService getRealNameVerificationCacheService() {
    // RealNameCacheService is itself the concrete type, so its own class name is both the spy key
    // and the class built below.
    RealNameCacheService spy = getSpyObject(RealNameCacheService.class);
    if (spy != null) {
      LogUtils.e(LOG_TAG, spy.getClass().getName() + " is a spy.");
      return spy;
    }

    return new RealNameCacheService();
  }

  /**
   * Create AgreementSigningService
   *
   * @return AgreementSigningService
   */
  public static AgreementSigningService getAgreementSigningService() {
    AgreementSigningService spy = getSpyObject(AgreementSigningService.class);
    if (spy != null) {
      LogUtils.e(LOG_TAG, spy.getClass().getName() + " is a spy.");
      return spy;
    }

    return new AgreementSigningServiceImpl();
  }

  /**
   * Create AppRatingService
   *
   * @return AppRatingService
   */
  public static AppRatingService getAppRatingService() {
    AppRatingService spy = getSpyObject(AppRatingService.class);
    if (spy != null) {
      LogUtils.e(LOG_TAG, spy.getClass().getName() + " is a spy.");
      return spy;
    }

    // The rating service gets the general URL matcher stored under "config", fetched again on each
    // call. ModulesManager's local config manager must therefore be available before this getter
    // runs, unless a spy returns earlier.
    IURLMatcher matcher = ModulesManager.getLocalConfigManager().getGeneralUrl("config");

    return new AppRatingServiceImpl(matcher);
  }

  /**
   * @return GPCCDNUploader
   */
  public static GPCCDNUploader getCDNUploader() {
    GPCCDNUploader spy = getSpyObject(GPCCDNUploader.class);
    if (spy != null) {
      LogUtils.e(LOG_TAG, spy.getClass().getName() + " is a spy.");
      return spy;
    }

    return new CdnUploaderImpl();
  }

  /**
   * @return GPCCDNUploaderV2
   */
  public static GPCCDNUploaderV2 getCDNUploaderV2() {
    // The V2 uploader is keyed under its own type name, so a spy for GPCCDNUploader does not
    // replace this one, and the reverse holds too.
    GPCCDNUploaderV2 spy = getSpyObject(GPCCDNUploaderV2.class);
    if (spy != null) {
      LogUtils.e(LOG_TAG, spy.getClass().getName() + " is a spy.");
      return spy;
    }

    return new CdnUploaderImpl2();
  }

  /**
   * Create DeviceService
   *
   * @return DeviceService
   */
  public static DeviceService getDeviceService() {
    DeviceService spy = getSpyObject(DeviceService.class);
    if (spy != null) {
      LogUtils.e(LOG_TAG, spy.getClass().getName() + " is a spy.");
      return spy;
    }

    return new DeviceServiceImpl();
  }

  /**
   * create IncidentService
   *
   * @return IncidentService
   */
  public static IncidentService getIncidentService(Context context) {
    // The context is handed unchanged to the new IncidentServiceImpl; a registered spy never sees
    // it.
    IncidentService spy = getSpyObject(IncidentService.class);
    if (spy != null) {
      LogUtils.e(LOG_TAG, spy.getClass().getName() + " is a spy.");
      return spy;
    }

    return new IncidentServiceImpl(context);
  }

  /**
   * @return PushDeviceManager
   */
  public static PushDeviceManager getMobileDeviceService(Context context) {
    // As with the incident service, the context only reaches a freshly built PushDeviceManager,
    // never a spy.
    PushDeviceManager spy = getSpyObject(PushDeviceManager.class);
    if (spy != null) {
      LogUtils.e(LOG_TAG, spy.getClass().getName() + " is a spy.");
      return spy;
    }

    return new PushDeviceManager(context);
  }

  /**
   * create RealNameVerification
   *
   * @return RealNameVerification
   */
  public static RealNameVerification getRealNameVerification() {
    // The return type RealNameVerification is the spy key, while the default object is a
    // GPCRealNameVerification.
    RealNameVerification spy = getSpyObject(RealNameVerification.class);
    if (spy != null) {
      LogUtils.e(LOG_TAG, spy.getClass().getName() + " is a spy.");
      return spy;
    }

    return new GPCRealNameVerification();
  }

  /**
   * create RealNameVerificationServiceImpl
   *
   * @return RealNameVerificationService
   */
  public static RealNameVerificationService getRealNameVerificationService() {
    // This key differs from RealNameVerification and RealNameCacheService, so the three real-name
    // objects can be substituted independently.
    RealNameVerificationService spy = getSpyObject(RealNameVerificationService.class);
    if (spy != null) {
      LogUtils.e(LOG_TAG, spy.getClass().getName() + " is a spy.");
      return spy;
    }

    return new RealNameVerificationServiceImpl();
  }

  /**
   * create RiskService
   *
   * @return RiskService
   */
  public static RiskService getRiskService() {
    RiskService spy = getSpyObject(RiskService.class);
    if (spy != null) {
      LogUtils.e(LOG_TAG, spy.getClass().getName() + " is a spy.");
      return spy;
    }

    return new RiskServiceImpl();
  }

  /**
   * create StorageService
   *
   * @return StorageService
   */
  public static StorageService getStorageService() {
    StorageService spy = getSpyObject(StorageService.class);
    if (spy != null) {
      LogUtils.e(LOG_TAG, spy.getClass().getName() + " is a spy.");
      return spy;
    }

    // Like the other getters, this builds a new StorageServiceImpl per call; no state carries over
    // between calls.
    return new StorageServiceImpl();
  }

  /**
   * Create TranslationService
   *
   * @return TranslationService
   */
  public static TranslationService getTranslationService(String gameId, String appVersion, String languageId) {
    // A spy takes precedence whatever game id, app version and language are passed. Those three
    // values are used only for a newly built TranslationServiceImpl, in that order.
    TranslationService spy = getSpyObject(TranslationService.class);
    if (spy != null) {
      LogUtils.e(LOG_TAG, spy.getClass().getName() + " is a spy.");
      return spy;
    }

    return new TranslationServiceImpl(gameId, appVersion, languageId);
  }
}
