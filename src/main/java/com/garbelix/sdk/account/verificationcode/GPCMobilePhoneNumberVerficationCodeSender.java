/*
 * Requests a verification code for a phone number by posting a signed form to the UMS endpoint,
 * then reports the outcome through a listener. Credentials come from a compat proxy and are copied
 * into fields when the constructor, init or the proxy setter runs. send reads only those cached
 * fields. An instance made with the no-arg constructor therefore needs init before send, or every
 * parameter and the signature input are null. Failures are translated by mapSendError into SDK
 * error codes before they reach the listener.
 */
package com.garbelix.sdk.account.verificationcode;

import com.garbelix.sdk.account.verificationcode.compat.GPCMobilePhoneNumberVerficationCodeSenderCompatDefaultProxy;
import com.garbelix.sdk.account.verificationcode.compat.GPCMobilePhoneNumberVerficationCodeSenderCompatProxy;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.service.request.cgi.builder.GPCServiceRequestUMSBuilder;
import com.garbelix.sdk.service.request.prefixe.GPCSDKServiceCall;
import com.garbelix.util.LogUtils;
import com.garbelix.util.MD5;

import java.util.HashMap;
import java.util.Map;

public class GPCMobilePhoneNumberVerficationCodeSender {

    private static final String TAG = "VerficationCodeSender";

    private String phoneNumber;
    private String sceneName;
    /**
     * Sent as "1" or "0" in the resend parameter but not included in the signature.
     */
    private boolean resend = false;
    private String accessKey;
    private String secretKey;
    private String gameId;
    private boolean useHttps;

    /**
     * Supplies secret key, access key, game id and the HTTPS flag. It is read only when
     * credentials are refreshed, not on each send.
     */
    private GPCMobilePhoneNumberVerficationCodeSenderCompatProxy compatProxy;

    /**
     * Leaves phone, scene and credentials null until init is called.
     */
    public GPCMobilePhoneNumberVerficationCodeSender() {
        this.compatProxy = new GPCMobilePhoneNumberVerficationCodeSenderCompatDefaultProxy();
    }

    /**
     * Reads credentials eagerly. Any scene type other than BIND, null included, is stored as the
     * LOGIN name.
     */
    public GPCMobilePhoneNumberVerficationCodeSender(String phoneNumber,
                                                     GPCMobilePhoneNumberVerficationCodeSceneType sceneType) {
        this.compatProxy = new GPCMobilePhoneNumberVerficationCodeSenderCompatDefaultProxy();
        this.secretKey = compatProxy.getSecretKey();
        this.accessKey = compatProxy.getAccesskey();
        this.gameId = compatProxy.getGameId();
        this.useHttps = compatProxy.isCGIApiUseHttps();

        this.phoneNumber = phoneNumber;
        this.sceneName = sceneType == GPCMobilePhoneNumberVerficationCodeSceneType.BIND ? GPCMobilePhoneNumberVerficationCodeSceneType.BIND.getTypeName() :
                GPCMobilePhoneNumberVerficationCodeSceneType.LOGIN.getTypeName();
    }

    /**
     * typeName is the wire value sent as scenario and hashed into m_data. For example, LOGIN sends
     * "start", not "login".
     */
    public enum GPCMobilePhoneNumberVerficationCodeSceneType {
        BIND("bind"), LOGIN("start");
        private String typeName;
        GPCMobilePhoneNumberVerficationCodeSceneType(String typeName) {
            this.typeName = typeName;
        }
        public String getTypeName() {
            return this.typeName;
        }
    }

    /**
     * Refreshes credentials from the current proxy on every call, so a changed session access key
     * is picked up by calling init again before send.
     */
    public void init(String phoneNumber,
                     GPCMobilePhoneNumberVerficationCodeSceneType sceneType) {
        this.secretKey = compatProxy.getSecretKey();
        this.accessKey = compatProxy.getAccesskey();
        this.gameId = compatProxy.getGameId();
        this.useHttps = compatProxy.isCGIApiUseHttps();

        this.phoneNumber = phoneNumber;
        this.sceneName = sceneType == GPCMobilePhoneNumberVerficationCodeSceneType.BIND ? GPCMobilePhoneNumberVerficationCodeSceneType.BIND.getTypeName() :
                GPCMobilePhoneNumberVerficationCodeSceneType.LOGIN.getTypeName();
    }

    public void send(GPCMobilePhoneNumberVerficationCodeSendListener listener) {
        sendCodeRequest(listener);
    }

    /**
     * Each call builds a fresh parameter map and a new timestamp, so repeated sends never reuse a
     * signature.
     */
    private void sendCodeRequest(GPCMobilePhoneNumberVerficationCodeSendListener listener) {

        HashMap<String, String> param = new HashMap<>();
        param.put("signed_key", accessKey);
        param.put("phone_no", phoneNumber);
        param.put("m_game_id", gameId);
        param.put("scenario", sceneName);
        param.put("resend", resend ? "1" : "0");

        // The millisecond timestamp goes out as m_key and is also the last part of the signature
        // input, letting the server recompute m_data. Changing the order of the concatenated
        // fields changes the digest.
        String key = System.currentTimeMillis() + "";
        param.put("m_key", key);
        // The signature is an MD5 of the request fields, the secret key and the timestamp
        param.put("m_data", new MD5().getMD5ofStr(phoneNumber + sceneName + accessKey + gameId + secretKey + key));
        // Recomputes the same digest only for logging under the "SdkService" tag.
        LogUtils.i("SdkService", "md5:" + new MD5().getMD5ofStr(phoneNumber + sceneName + accessKey + gameId + secretKey + key));

        // short_code=1 is part of the path itself, while the signed fields travel as POST
        // parameters with no extra headers.
        GPCServiceRequest request = new GPCServiceRequestUMSBuilder("/public/sendVerificationCodeMsg?short_code=1")
                .heads(
                        null

                )
                .parameters(param)
                .method(GPCServiceRequest.RequestMethod.POST)

                .requestFinishListener(new GPCServiceRequest.GPCServiceRequestFinishListener() {
                    @Override
                    public void onFinished(GPCException error, String body) {
                        // On failure the raw error is translated first. On success the original
                        // non-occurred error object is passed straight through, with a null
                        // result.
                        if (error.isOccurred()) {
                            listener.onSendFinish(mapSendError(error), null);
                        } else {
                            listener.onSendFinish(error, null);
                        }
                    }
                })
                .build();

        GPCSDKServiceCall serviceCall = new GPCSDKServiceCall();
        serviceCall.call(request);
    }

    /**
     * Swaps the credential source and immediately re-reads all four values from it. Phone number
     * and scene are kept, so this can be called before or after init but must precede send to take
     * effect.
     */
    public void setIGGMobilePhoneNumberVerficationCodeSenderCompatProxy
            (GPCMobilePhoneNumberVerficationCodeSenderCompatProxy proxy) {
        this.compatProxy = proxy;

        this.secretKey = proxy.getSecretKey();
        this.accessKey = compatProxy.getAccesskey();
        this.useHttps = proxy.isCGIApiUseHttps();
        this.gameId = compatProxy.getGameId();
    }


    public String getPhoneNumber() {
        return phoneNumber;
    }


    /**
     * Wraps the raw numeric code as an underlying exception and picks an SDK code by range. A raw
     * 5001, for example, yields "111109"/"20" carrying an underlying "5001".
     */
    private GPCException mapSendError(GPCException e) {

        GPCException underlyingException =
                GPCException.exception(e.getCode() + "");


        int errorCode = e.getCodeInteger();

        switch (errorCode) {

            case 4000:
            case 6000:



                return GPCException
                        .exception("111108", "32")
                        .underlyingException(underlyingException);


            case 5000:
            case 5001:



                return GPCException
                        .exception("111109", "20")
                        .underlyingException(underlyingException);



        }

        // Codes not listed above fall through to "111110"/"10". The raw code is passed directly
        // here instead of the wrapped underlying exception.
        return GPCExceptionUtils.instantiatedException("111110", "10", errorCode);

    }
}
