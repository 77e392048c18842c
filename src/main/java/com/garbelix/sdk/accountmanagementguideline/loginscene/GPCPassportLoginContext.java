/*
 * Holds a GPC Passport token and uses it to create or log into an account through GPCLogin. Both
 * methods wrap the token in a third-party profile with platform gpcaccount. login also stamps the
 * session with the newly-created flag supplied at construction.
 */
package com.garbelix.sdk.accountmanagementguideline.loginscene;

import com.garbelix.sdk.account.GPCLogin;
import com.garbelix.sdk.account.GPCLoginListener;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.bean.GPCThirdPartyAuthorizationProfile;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.util.LogUtils;

public class GPCPassportLoginContext
{

    public static final String logTag = "GPCPassportLoginContext";

    /**
     * Read when each call builds its profile, so a change to this public field affects later
     * calls.
     */
    public String token;
    public GPCLogin gpcLogin;
    /**
     * Copied onto the session by login, replacing whatever the session reported.
     */
    public boolean accountNewlyCreated;

    public GPCPassportLoginContext(String token, GPCLogin gpcLogin, boolean accountNewlyCreated)
    {
        this.token = token;
        this.gpcLogin = gpcLogin;
        this.accountNewlyCreated = accountNewlyCreated;
    }

    /**
     * 用 GPC Passport 的 token 创建并登入账号
     *
     * @param loginListener 登入的結果
     */
    public void createAndLogin(final GPCPassportCreateAndLoginListener loginListener)
    {
        GPCThirdPartyAuthorizationProfile profile = new GPCThirdPartyAuthorizationProfile();
        profile.setPlatform("gpcaccount");
        profile.setToken(token);

        gpcLogin.createAndLoginWithThirdPartyAuthorization(profile, new GPCLoginListener() {
            @Override
            public void onLoginFinished(GPCException error, GPCSession gpcSession) {
                // Unlike login, this path keeps the session's own new-user flag and calls the
                // listener without a null check.
                if( gpcSession != null )
                {
                    LogUtils.i(logTag,"【事件】当前登录会话是否是新用户:" + gpcSession.isAccountNewlyCreated());
                }
                loginListener.onComplete(error, gpcSession);
            }
        });
    }

    
    public void login(final GPCPassportLoginListener loginListener)
    {
        GPCThirdPartyAuthorizationProfile profile = new GPCThirdPartyAuthorizationProfile();
        profile.setPlatform("gpcaccount");
        profile.setToken(token);

        gpcLogin.loginWithThirdPartyAccount(profile, new GPCLoginListener(){
            @Override
            public void onLoginFinished(GPCException error, GPCSession gpcSession){
                LogUtils.i(logTag,"gpcLogin.loginWithThirdPartyAccount:"+ accountNewlyCreated);
                if( gpcSession != null )
                {
                    // The session's flag is overwritten with the stored value, so callers see the
                    // answer given at construction; a null session skips this.
                    gpcSession.setAccountNewlyCreated(accountNewlyCreated);
                }
                // A null listener is allowed here and simply drops the result.
                if (loginListener != null)
                {
                    loginListener.onComplete(error, gpcSession);
                }

            }
        });
    }

    public interface GPCPassportLoginListener
    {
        void onComplete(GPCException error, GPCSession gpcSession);
    }

    public interface GPCPassportCreateAndLoginListener
    {
        void onComplete(GPCException error, GPCSession gpcSession);
    }
}
