package com.garbelix.sdk.account.emailauthentication;

/**
 * A verification code was sent to the email address.
 */
public class GPCEmailVerficationCodeSenderResult {
}
