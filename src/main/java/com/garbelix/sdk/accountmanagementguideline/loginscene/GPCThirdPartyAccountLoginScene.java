/*
 * Adapts GPCLogin's third-party account calls for the guideline. checkCandidate asks whether the
 * given authorization profile already has an account, createAndLogin creates an account from it
 * and signs in, and login signs in to an existing one. Each callback forwards the error and
 * session unchanged, logging the new-user flag when a session exists.
 */
package com.garbelix.sdk.accountmanagementguideline.loginscene;

import com.garbelix.sdk.account.GPCLogin;
import com.garbelix.sdk.account.GPCLoginListener;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.bean.GPCThirdPartyAuthorizationProfile;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.util.LogUtils;

public class GPCThirdPartyAccountLoginScene
{

    public static final String logTag = "GPCThirdPartyAccountLog";

    public GPCLogin gpcLogin;

    public GPCThirdPartyAccountLoginScene(GPCLogin gpcLogin)
    {
        this.gpcLogin = gpcLogin;
    }

    public void checkCandidate(GPCThirdPartyAuthorizationProfile profile, final GPCThirdPartyAccountLoginCheckListener loginCheckingListener)
    {
        gpcLogin.checkThirdPartyAccountHasBind(profile, new GPCLogin.GPCCheckAccountBindStateListener()
        {
            @Override
            public void onComplete(GPCException error, String subject, boolean haveRegister, boolean haveBind)
            {
                // subject is passed on as is and may be null, unlike the guest scene, which
                // replaces null with an empty string; haveBind is dropped and haveRegister becomes
                // alreadyHaveAccount.
                loginCheckingListener.onComplete(error, haveRegister, subject);
            }
        });
    }

    /**
     * 创建并登入用户的第三方账号
     *
     * @param profile   第三方授权凭证
     * @param loginListener 登入的結果
     */
    public void createAndLogin(GPCThirdPartyAuthorizationProfile profile, final GPCThirdPartyAccountCreateAndLoginListener loginListener)
    {
        gpcLogin.createAndLoginWithThirdPartyAuthorization(profile,  new GPCLoginListener() {
            @Override
            public void onLoginFinished(GPCException error, GPCSession gpcSession) {
                // On failure the session is null and only the log is skipped; the listener, which
                // must be non-null, still gets both values.
                if (gpcSession != null) {
                    LogUtils.i(logTag, "【事件】当前登录会话是否是新用户:" + gpcSession.isAccountNewlyCreated());
                }
                loginListener.onComplete(error, gpcSession);
            }
        });
    }


    /**
     * 登入用户的第三方账号
     *
     * @param profile        第三方授权凭证
     * @param loginListener 登入的結果
     */
    public void login(GPCThirdPartyAuthorizationProfile profile, final GPCThirdPartyAccountLoginListener loginListener)
    {
        gpcLogin.loginWithThirdPartyAccount(profile, new GPCLoginListener() {
            @Override
            public void onLoginFinished(GPCException error, GPCSession gpcSession) {
                // Same handling as createAndLogin; the session's own new-user flag is left
                // untouched here.
                if (gpcSession != null) {
                    LogUtils.i(logTag, "【事件】当前登录会话是否是新用户:" + gpcSession.isAccountNewlyCreated());
                }
                loginListener.onComplete(error, gpcSession);
            }
        });
    }

    public interface GPCThirdPartyAccountLoginListener
    {
        void onComplete(GPCException error, GPCSession gpcSession);
    }

    public interface GPCThirdPartyAccountCreateAndLoginListener
    {
        void onComplete(GPCException error, GPCSession gpcSession);
    }

    /**
     * accountName carries the check's subject and can be null.
     */
    public interface GPCThirdPartyAccountLoginCheckListener
    {
        void onComplete(GPCException error, boolean alreadyHaveAccount, String accountName);
    }
}
