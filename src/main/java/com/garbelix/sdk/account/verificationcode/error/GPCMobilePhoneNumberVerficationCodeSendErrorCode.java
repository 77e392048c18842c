/*
 * Numeric server error codes for the send request, ranging from missing or invalid request fields
 * to sending limits and binding state. mapSendError in the sender switches on 4000–6000 codes, not
 * on these.
 */
package com.garbelix.sdk.account.verificationcode.error;

// Error codes of the phone number verification code send request
public interface GPCMobilePhoneNumberVerficationCodeSendErrorCode {

    int MISSING_SIGNED_KEY = 100001;

    int MISSING_PHONE_NO = 100002;

    int INVALID_PHONE_NO = 100003;

    int MISSING_M_GAME_ID = 100004;

    int MISSING_SCENARIO = 100005;

    int INVALID_SCENARIO = 100006;

    int SESSION_EXPIRED = 100007;

    int INVALID_M_DATA = 100008;

    int VERIFICATION_CODE_SEND_FAILED = 100010;


    /**
     * Codes from here on describe throttling and phone binding state rather than malformed
     * parameters.
     */
    int PRE_VALIDATION_FAILED = 100020;

    int ALREADY_SENT = 100021;

    int IP_LIMIT = 100022;

    int PHONE_NO_LIMIT = 100023;

    int IGGID_LIMIT = 100024;

    int PHONE_NO_NOT_BIND = 100025;

    int PHONE_NO_ALREADY_BIND = 100026;
}
