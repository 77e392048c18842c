/*
 * Wraps guest and device-based login for the account guideline. checkCandidate asks whether this
 * device already has an account, createAndLogin creates one from the device, and login signs in as
 * guest. Each method adapts the GPCLogin callback to its own listener interface and logs whether
 * the session is new.
 */
package com.garbelix.sdk.accountmanagementguideline.loginscene;

import com.garbelix.sdk.account.GPCLogin;
import com.garbelix.sdk.account.GPCLoginListener;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.util.LogUtils;

public class GPCGuestLoginScene
{
    public static final String logTag = "GPCGuestLoginScene";

    public GPCLogin gpcLogin;

    public GPCGuestLoginScene(GPCLogin gpcLogin)
    {
        this.gpcLogin = gpcLogin;
    }

    public void checkCandidate(final GPCGuestLoginCheckingListener checkingListener)
    {
        gpcLogin.checkDeviceHasBind(new GPCLogin.GPCCheckAccountBindStateListener()
        {
            @Override
            public void onComplete(GPCException error, String subject, boolean haveRegister, boolean haveBind)
            {
                // A null subject becomes an empty string so accountName is never null; haveBind is
                // dropped and only haveRegister reaches the caller as alreadyHaveAccount.
                String subjectWrapper = subject == null ? "" : subject;

                checkingListener.onComplete(error, haveRegister, subjectWrapper);
            }
        });
    }

    /**
     * 创建并登入 Guest 账号
     *
     * @param loginListener 登入的結果
     */
    public void createAndLogin(final GPCGuestCreateAndLoginListener loginListener)
    {
        gpcLogin.createAndLoginWithDevice(new GPCLoginListener() {

            @Override
            public void onLoginFinished(GPCException error, GPCSession gpcSession) {
                // The session is null on failure, so only the log is skipped; the listener still
                // gets the error and the null session, and it must be non-null.
                if( gpcSession != null )
                {
                    LogUtils.i(logTag,"【事件】当前登录会话是否是新用户:" + gpcSession.isAccountNewlyCreated());
                }
                loginListener.onComplete(error, gpcSession);
            }

        });
    }

    public void login(final GPCGuestLoginListener loginListener)
    {
        gpcLogin.loginAsGuest(new GPCLoginListener() {

            @Override
            public void onLoginFinished(GPCException error, GPCSession gpcSession) {
                // Same flow as createAndLogin, but through loginAsGuest.
                if( gpcSession != null )
                {
                    LogUtils.i(logTag,"【事件】当前登录会话是否是新用户:" + gpcSession.isAccountNewlyCreated());
                }
                loginListener.onComplete(error, gpcSession);
            }

        });
    }

    public interface GPCGuestCreateAndLoginListener
    {
        void onComplete(GPCException error, GPCSession gpcSession);
    }

    /**
     * accountName is empty, not null, when no subject came back.
     */
    public interface GPCGuestLoginCheckingListener
    {
        void onComplete(GPCException error, boolean alreadyHaveAccount, String accountName);
    }

    public interface GPCGuestLoginListener
    {
        void onComplete(GPCException error, GPCSession gpcSession);
    }

}
