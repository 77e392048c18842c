/*
 * Callback for the phone verification code send request. The sender shown always passes a null
 * result, so success or failure is read from the error alone.
 */
package com.garbelix.sdk.account.verificationcode;

import com.garbelix.sdk.account.verificationcode.bean.GPCMobilePhoneNumberVerficationCodeResult;
import com.garbelix.sdk.error.GPCException;

public interface GPCMobilePhoneNumberVerficationCodeSendListener {
    void onSendFinish(GPCException error, GPCMobilePhoneNumberVerficationCodeResult result);
}
