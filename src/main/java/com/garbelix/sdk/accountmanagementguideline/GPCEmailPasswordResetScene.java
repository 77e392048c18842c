/*
 * Adapts login and email authentication calls into one email password reset flow with its own
 * listener types. checkCandidate classifies an account name from the login bind check.
 * sendVerificationCode asks for a reset code. The two reset overloads either reset the password
 * for a named account or modify it through modifyEmailPassword without one. Every callback
 * forwards the underlying error unchanged, and the code does not enforce the order in which these
 * steps are called.
 */
package com.garbelix.sdk.accountmanagementguideline;

import android.content.Context;

import com.garbelix.sdk.account.GPCLogin;
import com.garbelix.sdk.account.emailauthentication.GPCAccountEmailAuthentication;
import com.garbelix.sdk.account.emailauthentication.GPCEmailPasswordModifyListener;
import com.garbelix.sdk.account.emailauthentication.GPCEmailPasswordResetListener;
import com.garbelix.sdk.account.emailauthentication.GPCEmailVerficationCodeSenderListener;
import com.garbelix.sdk.account.emailauthentication.GPCEmailVerficationCodeSenderResult;
import com.garbelix.sdk.error.GPCException;

public class GPCEmailPasswordResetScene {
    /**
     * Built per scene from the given context and used for code sending and both password
     * operations.
     */
    private GPCAccountEmailAuthentication emailAuthentication;
    /**
     * Supplied by the caller and used only for the bind state check.
     */
    private GPCLogin login;

    public GPCEmailPasswordResetScene(Context context, GPCLogin login) {
        emailAuthentication = new GPCAccountEmailAuthentication(context);
        this.login = login;
    }

    /**
     * Maps the two bind flags to a candidate state, checking the current game first. An account
     * bound in both the current game and another game is reported UNAVAIABLE.
     */
    public void checkCandidate(String accountName, final GPCEmailStateListener listener) {
        login.checkEmailHasBind(accountName, new GPCLogin.GPCCheckAccountBindStateListener() {
            @Override
            public void onComplete(GPCException error, String accountName, boolean hasBindInCurrentGame, boolean hasBindInOtherGame) {
                if (error.isNone()) {
                    if (hasBindInCurrentGame) {
                        listener.onComplete(error, GPCAccountEmailAuthentication.GPCCandidateState.UNAVAIABLE);
                    } else if (hasBindInOtherGame) {
                        listener.onComplete(error, GPCAccountEmailAuthentication.GPCCandidateState.AVALIABLE_BOUND_IN_OTHER_GAME);
                    } else {
                        listener.onComplete(error, GPCAccountEmailAuthentication.GPCCandidateState.AVALIABLE);
                    }
                } else {
                    // On any error the state is still UNAVAIABLE, so callers that ignore the error
                    // never treat a failed check as available.
                    listener.onComplete(error, GPCAccountEmailAuthentication.GPCCandidateState.UNAVAIABLE);
                }
            }
        });


    }

    /**
     * Passes the sender result through untouched, so a null result from the underlying call
     * reaches the listener as null.
     */
    public void sendVerificationCode(String accountName,
                                     final GPCSendVerificationCodeListener listener) {
        emailAuthentication.sendVerificationCodeForReset(accountName, new GPCEmailVerficationCodeSenderListener() {
            @Override
            public void onSend(GPCException error, GPCEmailVerficationCodeSenderResult result) {
                listener.onComplete(error, result);
            }
        });
    }
    /**
     * Resets by account name and code through resetEmailPassword.
     */
    public void reset(String accountName,
                      String verificationCode,
                      String password,
                      final GPCEmailResetPasswordListener listener
    ) {
        emailAuthentication.resetEmailPassword(accountName, verificationCode, password, new GPCEmailPasswordResetListener() {
            @Override
            public void onResult(GPCException error) {
                listener.onComplete(error);
            }
        });
    }

    /**
     * Takes no account name and goes through modifyEmailPassword. Its distinct listener type is
     * what separates it from the other overload at call sites.
     */
    public void reset(String verificationCode,
                      String password,
                      final GPCEmailUpdatePasswordListener listener
    ) {
        emailAuthentication.modifyEmailPassword(verificationCode, password, new GPCEmailPasswordModifyListener() {
            @Override
            public void onResult(GPCException error) {
                listener.onComplete(error);
            }
        });
    }
    /**
     * Receives UNAVAIABLE whenever error is set, so state is meaningful only alongside a none
     * error.
     */
    public interface GPCEmailStateListener {
        void onComplete(GPCException error, GPCAccountEmailAuthentication.GPCCandidateState state);
    }

    /**
     * result comes straight from the email code sender and is not checked here.
     */
    public interface GPCSendVerificationCodeListener {
        void onComplete(GPCException error, GPCEmailVerficationCodeSenderResult result);
    }

    public interface GPCEmailResetPasswordListener {
        void onComplete(GPCException error);
    }

    /**
     * Separate from the reset listener so the overload taking no account name has its own callback
     * type.
     */
    public interface GPCEmailUpdatePasswordListener {
        void onComplete(GPCException error);
    }




}
