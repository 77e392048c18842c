/*
 * Binds a GPC Passport account to the account of the current session. bind first runs a passport
 * login, then wraps the returned token in a third-party profile with platform gpcaccount and sends
 * it to the account service with the current session's access key. The resulting binding profile
 * is stored on the guideline, and the error and apply time go to the caller. onActivityResult and
 * setBehavior only forward to the passport login manager.
 */
package com.garbelix.sdk.accountmanagementguideline.bindscene;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.account.bean.GPCThirdPartyAuthorizationProfile;
import com.garbelix.sdk.account.passport.GPCPassportLoginManager;
import com.garbelix.sdk.account.passport.bean.GPCPassportLoginBehavior;
import com.garbelix.sdk.account.passport.bean.GPCPassportTokenResult;
import com.garbelix.sdk.account.passport.listener.GPCPassportLoginManagerRequestTokenListener;
import com.garbelix.sdk.account.service.AccountService;
import com.garbelix.sdk.account.service.BindThirdPartyAccountListener;
import com.garbelix.sdk.accountmanagementguideline.GPCAccountManagementGuideline;
import com.garbelix.sdk.accountmanagementguideline.valueobject.GPCUserBindingProfile;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.utils.factory.MiscFactory;
import com.garbelix.util.LogUtils;

public class GPCPassportBindingScene
{
    public static final String logTag = "GPCPassportBindingScene";

    public GPCAccountManagementGuideline guideline;

    public GPCPassportLoginManager passportLoginManager;

    public AccountService accountService;

    public GPCPassportBindingScene(GPCAccountManagementGuideline guideline)
    {
        this.guideline = guideline;
        this.passportLoginManager = new GPCPassportLoginManager();
        this.accountService = MiscFactory.getAccountService();
    }

    public void bind(final Activity activity, final GPCPassportBindingListener bindingListener)
    {
        // The whole bind chain runs inside this login callback, so nothing is bound unless the
        // passport login reports back.
        passportLoginManager.login(19003, activity,
                new GPCPassportLoginManagerRequestTokenListener()
        {
            @Override
            public void onLoginGPCPassportResult(GPCException error, GPCPassportTokenResult userProfile)
            {
                //  处理 GPC Passport 登录过程中产生的错误
                if (error.isOccurred())
                {
                    // Login errors end the chain here with a null applyTime, and the listener may
                    // be null on this path.
                    if (null != bindingListener)
                    {
                        bindingListener.onComplete(error, null);
                    }
                    return;
                }

                // 请检查数据
                if (userProfile == null)
                {
                    LogUtils.e(logTag, "数据异常！");
                    // A login that succeeds but returns no result is reported as error 114101,
                    // wrapping another 114101 as its underlying cause.
                    bindingListener.onComplete(GPCException.exception("114101").underlyingException(GPCException.exception("114101")), null);
                    return;
                }

                //  拿到用户授权的 token，创建 profile 进行绑定
                GPCThirdPartyAuthorizationProfile profile = new GPCThirdPartyAuthorizationProfile();
                profile.setPlatform("gpcaccount");
                profile.setToken(userProfile.getToken());
                // A current session is required; its access key is read when the token arrives,
                // not when bind was called.
                accountService.bindToThirdPartyAccount(
                        GPCSessionManager.sharedInstance()
                                .currentSession()
                                .getAccesskey(), profile, new BindThirdPartyAccountListener()
                        {
                            @Override
                            public void onComplete(GPCException error, String applyTime, GPCUserBindingProfile userBindingProfile)
                            {
                                // The binding profile is added before the error is looked at, so
                                // it is handed to the guideline on failure too.
                                guideline.addUserBindingProfile(userBindingProfile);
                                bindingListener.onComplete(error, applyTime);
                            }
                        });
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        passportLoginManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns this so the behaviour can be set in a chain right after construction.
     */
    public GPCPassportBindingScene setBehavior(GPCPassportLoginBehavior behavior)
    {
        passportLoginManager.setBehavior(behavior);
        return this;
    }

    /**
     * applyTime is null whenever the passport login step failed.
     */
    public interface GPCPassportBindingListener
    {
        void onComplete(GPCException error, String applyTime);
    }

}
