/*
 * Pluggable source of credentials and the HTTPS flag, read by the sender whenever it refreshes its
 * cached fields.
 */
package com.garbelix.sdk.account.verificationcode.compat;

public interface GPCMobilePhoneNumberVerficationCodeSenderCompatProxy {
    String getSecretKey();
    String getAccesskey();
    String getGameId();
    boolean isCGIApiUseHttps();
}
