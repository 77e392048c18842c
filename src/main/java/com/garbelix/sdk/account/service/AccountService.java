/*
 * Declares the account calls the SDK makes to the platform. Most hand back the server's raw answer
 * through the request layer's GPCServiceRequestFinishListener, and the caller reads it. Three
 * calls report through their own listeners instead, which give already-read results: binding to a
 * third-party account, fetching an account's bindings and verifying an access key.
 */
package com.garbelix.sdk.account.service;

import com.garbelix.sdk.account.bean.GPCThirdPartyAuthorizationProfile;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;

/**
 * The account service of the platform: bind states, account creation, logins and access keys.
 */
public interface AccountService {

    void checkDeviceHasBind(GPCServiceRequest.GPCServiceRequestFinishListener listener);

    void bindToThirdPartyAccount(String accessToken, GPCThirdPartyAuthorizationProfile profile, BindThirdPartyAccountListener listener);

    void checkThirdPartyAccountHasBind(GPCThirdPartyAuthorizationProfile profile, GPCServiceRequest.GPCServiceRequestFinishListener listener);

    void checkEmailHasBind(String email, GPCServiceRequest.GPCServiceRequestFinishListener listener);

    void createAndLoginWithDevice(GPCServiceRequest.GPCServiceRequestFinishListener listener);

    void createAndLoginWithThirdPartyAuthorization(GPCThirdPartyAuthorizationProfile profile, GPCServiceRequest.GPCServiceRequestFinishListener listener);

    void loginAsGuest(GPCServiceRequest.GPCServiceRequestFinishListener listener);

    void loginWithThirdPartyAccount(GPCThirdPartyAuthorizationProfile profile, GPCServiceRequest.GPCServiceRequestFinishListener listener);

    void requestBindingProfile(String accessToken, String platform, CheckBoundResultListener listener);

    void requestVerifyAccessKey(String accessKey, VerifyAccessKeyListener listener);
}
