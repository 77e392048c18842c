/*
 * Calls the member account endpoints under "/ums/member". Each method builds a GPCServiceRequest
 * with GPCServiceRequestAGBuilder and hands it to the service call from ModulesManager. Most
 * methods pass the caller's listener straight through, so their raw responses are parsed by the
 * caller. bindToThirdPartyAccount, requestBindingProfile and requestVerifyAccessKey wrap the
 * listener instead: they read the JSON envelope, where error.code 0 means success, and turn
 * request errors, server codes and malformed JSON into SDK error codes. A server code passed to
 * handleErrorCode that equals 910 posts a session-expired notification.
 */
package com.garbelix.sdk.account.service;

import android.text.TextUtils;

import com.garbelix.sdk.account.bean.GPCThirdPartyAuthorizationProfile;
import com.garbelix.sdk.accountmanagementguideline.valueobject.GPCUserBindingProfile;
import com.garbelix.sdk.error.GPCErrorCodeMaps;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.service.request.cgi.builder.GPCServiceRequestAGBuilder;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountServiceAGImpl implements AccountService {

    public static final String TAG = "AccountService";

    @Override
    public void checkDeviceHasBind(GPCServiceRequest.GPCServiceRequestFinishListener listener) {

        // GET with no parameters to check whether the current guest has a binding; the caller's
        // listener parses the response.
        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder("/ums/member/binding/guest")
                .heads(null)
                .parameters(null)
                .method(GPCServiceRequest.RequestMethod.GET)
                .requestFinishListener(listener);

        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }

    @Override
    public void bindToThirdPartyAccount(final String bindSource, GPCThirdPartyAuthorizationProfile jsonWebToken, final BindThirdPartyAccountListener listener) {
        // bindSource is sent as access_token, the profile's JSON as platform_token and its
        // platform as type.
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("access_token", bindSource);
        parameters.put("platform_token", jsonWebToken.toJson());
        parameters.put("type", jsonWebToken.getPlatform());

        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder("/ums/member/binding/with_platform")
                .heads(null)
                .parameters(parameters)
                .method(GPCServiceRequest.RequestMethod.POST)
                .requestFinishListener(new GPCServiceRequest.GPCServiceRequestFinishListener() {
                    @Override
                    public void onFinished(GPCException exception, String rawValue, GPCServiceRequest.ResponseExtraData responseExtraData) {
                        LogUtils.i(TAG, "(binding/platform)rawResponse:" + rawValue);
                        // Without a listener, the response is only logged and nothing is called
                        // back.
                        if (listener == null) {
                            LogUtils.w(TAG, "unset BindResultListener!");
                            return;
                        }

                        // A request-level error is turned into an SDK exception with
                        // createException, BIND_THIRDPARTY_ACCOUNT_CODE_MAP and code "111406"; the
                        // listener gets an empty string and a null profile.
                        if (exception.isOccurred()) {  // request error occurs
                            listener.onComplete(
                                    GPCException.createException(exception,
                                            GPCErrorCodeMaps.BIND_THIRDPARTY_ACCOUNT_CODE_MAP,
                                            "111406"
                                    ),
                                    "", null);
                            return;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(rawValue);
                            // The response must hold {"error":{"code":N}}; a missing error object
                            // or code throws JSONException, which leads to "111410" wrapping
                            // "5001".
                            int errorCode = jsonObject.getJSONObject("error").getInt("code");
                            if (errorCode == 0) {
                                // On success the binding profile is built from the whole response,
                                // and the string argument is null.
                                listener.onComplete(GPCException.noneException(),
                                        null,
                                        GPCUserBindingProfile.create(jsonObject));
                            } else if (errorCode == 12204) {
                                // Code 12204 must carry data.bound_user_id, which is returned as
                                // the string argument with "111411" wrapping "12204"; if the field
                                // is missing, the JSON catch reports "111410" instead.
                                String boundUserId = jsonObject.getJSONObject("data").getString("bound_user_id");
                                listener.onComplete(GPCException.exception("111411", "20").underlyingException(GPCException.exception(errorCode + "")),
                                        boundUserId,
                                        null);
                            } else {

                                // Every other server code goes through handleErrorCode first, so
                                // 910 also posts the session-expired notification; the listener
                                // then gets "111409" wrapping the server code, for example "910".
                                handleErrorCode(errorCode);

                                listener.onComplete(GPCException.exception("111409", "20").underlyingException(GPCException.exception(errorCode + "")),
                                        "",
                                        null);
                            }
                        } catch (JSONException e) {
                            LogUtils.e(TAG, "", e);

                            listener.onComplete(GPCException.exception("111410", "10").underlyingException(GPCException.exception("5001")),
                                    "",
                                    null);
                        }
                    }
                });


        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }

    @Override
    public void checkThirdPartyAccountHasBind(GPCThirdPartyAuthorizationProfile thirdPartyAuthorizationProfile, GPCServiceRequest.GPCServiceRequestFinishListener listener) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", thirdPartyAuthorizationProfile.getPlatform());
        parameters.put("platform_token", thirdPartyAuthorizationProfile.toJson());

        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder("/ums/member/binding/platform")
                .heads(null)
                .parameters(parameters)
                .method(GPCServiceRequest.RequestMethod.GET)
                .requestFinishListener(listener);

        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }

    @Override
    public void checkEmailHasBind(String email, GPCServiceRequest.GPCServiceRequestFinishListener listener) {
        // GET with the email as the only parameter; the caller's listener interprets the result.
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("email", email);

        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder("/ums/member/binding/email")
                .heads(null)
                .parameters(parameters)
                .method(GPCServiceRequest.RequestMethod.GET)
                .requestFinishListener(listener);

        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }

    @Override
    public void createAndLoginWithDevice(GPCServiceRequest.GPCServiceRequestFinishListener listener) {

        // POST with no parameters to create a device (guest) member and sign it in.
        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder("/ums/member/guest")
                .heads(null)
                .parameters(null)
                .method(GPCServiceRequest.RequestMethod.POST)
                .requestFinishListener(listener);

        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }

    @Override
    public void createAndLoginWithThirdPartyAuthorization(GPCThirdPartyAuthorizationProfile thirdPartyAuthorizationProfile, GPCServiceRequest.GPCServiceRequestFinishListener listener) {
        // POST that creates a member from the third-party profile, sending the same type and
        // platform_token fields as the binding check.
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", thirdPartyAuthorizationProfile.getPlatform());
        parameters.put("platform_token", thirdPartyAuthorizationProfile.toJson());

        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder("/ums/member/platform")
                .heads(null)
                .parameters(parameters)
                .method(GPCServiceRequest.RequestMethod.POST)
                .requestFinishListener(listener);

        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }

    @Override
    public void loginAsGuest(GPCServiceRequest.GPCServiceRequestFinishListener listener) {
        // POST with no parameters to obtain a guest access token.
        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder("/ums/member/access_token/guest")
                .heads(null)
                .parameters(null)
                .method(GPCServiceRequest.RequestMethod.POST)
                .requestFinishListener(listener);

        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }

    @Override
    public void loginWithThirdPartyAccount(
            GPCThirdPartyAuthorizationProfile thirdPartyAuthorizationProfile,
            GPCServiceRequest.GPCServiceRequestFinishListener listener) {
        // Unlike the other methods, the type and platform_token fields are sent through body
        // rather than parameters.
        HashMap<String, String> body = new HashMap<>();
        body.put("type", thirdPartyAuthorizationProfile.getPlatform());
        body.put("platform_token", thirdPartyAuthorizationProfile.toJson());

        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder("/ums/member/access_token/platform")
                .heads(null)
                .body(body)
                .method(GPCServiceRequest.RequestMethod.POST)
                .requestFinishListener(listener);

        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }

    @Override
    public void requestBindingProfile(String accessToken, String platform, final CheckBoundResultListener checkBoundResultListener) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("access_token", accessToken);
        // A null or empty platform leaves out the type field, so the request carries access_token
        // alone.
        if (!TextUtils.isEmpty(platform)) {
            parameters.put("type", platform);
        }

        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder("/ums/member/binding")
                .heads(null)
                .parameters(parameters)
                .method(GPCServiceRequest.RequestMethod.GET)
                .requestFinishListener(new GPCServiceRequest.GPCServiceRequestFinishListener() {
                              @Override
                              public void onFinished(GPCException exception, String rawValue, GPCServiceRequest.ResponseExtraData responseExtraData) {
                                  LogUtils.i(TAG, "(member/binding)rawResponse:" + rawValue);
                                  if (checkBoundResultListener == null) {
                                      LogUtils.w(TAG, "unset CheckBoundResultListener!");
                                      return;
                                  }

                                  // A request-level error is converted with
                                  // REQUEST_BINDING_PROFILE_CODE_MAP and "111501", and the list
                                  // argument is null.
                                  if (exception.isOccurred()) {  // request error occurs
                                      checkBoundResultListener.onComplete(
                                              GPCException.createException(exception,
                                                      GPCErrorCodeMaps.REQUEST_BINDING_PROFILE_CODE_MAP,
                                                      "111501"),
                                              null
                                      );
                                      return;
                                  }

                                  try {
                                      JSONObject jsonObject = new JSONObject(rawValue);
                                      int errorCode = jsonObject.getJSONObject("error").getInt("code");
                                      if (errorCode == 0) {
                                          // A missing or null "data" gives an empty list, not
                                          // null. Otherwise each array element is turned back into
                                          // its JSON string; for example, two binding objects
                                          // become two strings. A non-object element throws
                                          // JSONException and leads to "111505".
                                          List<String> list = new ArrayList<>();
                                          if (!jsonObject.isNull("data")) {
                                              JSONArray data = jsonObject.getJSONArray("data");
                                              int length = data.length();
                                              for (int i = 0; i < length; i++) {
                                                  list.add(data.getJSONObject(i).toString());
                                              }
                                          }
                                          checkBoundResultListener.onComplete(GPCException.noneException(),
                                                  list
                                          );
                                      } else {
                                          // A non-zero code is passed to handleErrorCode (910
                                          // posts session expiry) and reported as "111504"
                                          // wrapping the server code, with a null list.
                                          handleErrorCode(errorCode);
                                          checkBoundResultListener.onComplete(GPCException.exception("111504", "20").underlyingException(GPCException.exception(errorCode + "")),
                                                  null
                                          );
                                      }
                                  } catch (JSONException e) {
                                      LogUtils.e(TAG, "", e);
                                      checkBoundResultListener.onComplete(GPCException.exception("111505", "10").underlyingException(GPCException.exception("5001")),
                                              null
                                      );
                                  }
                              }
                          }
                );

        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }

    @Override
    public void requestVerifyAccessKey(String accessKey, final VerifyAccessKeyListener verifyAccessKeyListener) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("access_token", accessKey);

        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder("/ums/member/access_token/get")
                .heads(null)
                .parameters(parameters)
                .method(GPCServiceRequest.RequestMethod.GET)
                .requestFinishListener(new GPCServiceRequest.GPCServiceRequestFinishListener() {
                    @Override
                    public void onFinished(GPCException exception, String rawValue, GPCServiceRequest.ResponseExtraData responseExtraData) {
                        LogUtils.d(TAG, "(access_token)rawResponse:" + rawValue);
                        if (verifyAccessKeyListener == null) {
                            LogUtils.w(TAG, "unset VerifyAccessKeyListener!");
                            return;
                        }

                        // A request-level error is converted with
                        // REQUEST_VERIFY_ACCESS_KEY_CODE_MAP and "111901", with false and null
                        // data.
                        if (exception.isOccurred()) {
                            verifyAccessKeyListener.onComplete(
                                    GPCException.createException(exception,
                                            GPCErrorCodeMaps.REQUEST_VERIFY_ACCESS_KEY_CODE_MAP,
                                            "111901"),
                                    false,
                                    null
                            );
                            return;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(rawValue);
                            int errorCode = jsonObject.getJSONObject("error").getInt("code");
                            if (errorCode == 0) {
                                // On success the "data" object is required; it is handed back as a
                                // JSON string together with true.
                                String data = jsonObject.getJSONObject("data").toString();
                                verifyAccessKeyListener.onComplete(
                                        GPCException.noneException(),
                                        true,
                                        data
                                );

                                //token无效或过期
                            } else if (errorCode == 910) {
                                // Code 910 gets the same "111904" result as other failures, but
                                // only this branch calls handleErrorCode, so only 910 posts the
                                // session-expired notification here.
                                handleErrorCode(errorCode);
                                verifyAccessKeyListener.onComplete(
                                        GPCException.exception("111904", "20").underlyingException(GPCException.exception(errorCode + "")),
                                        false,
                                        null
                                );
                            } else {
                                verifyAccessKeyListener.onComplete(
                                        GPCException.exception("111904", "20").underlyingException(GPCException.exception(errorCode + "")),
                                        false,
                                        null
                                );
                            }
                        } catch (JSONException e) {
                            LogUtils.e(TAG, "", e);
                            // Unparseable JSON, or a success response without a "data" object, is
                            // reported as "111905" wrapping "5001".
                            verifyAccessKeyListener.onComplete(
                                    GPCException.exception("111905", "10").underlyingException(GPCException.exception("5001")),
                                    false,
                                    null
                            );
                        }
                    }
                });

        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }

    /**
     * Only 910 posts "service_session_has_been_expired" to the notification center; every other
     * code is only logged. The bind and binding-profile failure paths call this for every
     * unhandled code, while access-key verification calls it only for 910.
     */
    public void handleErrorCode(int errorCode) {
        LogUtils.d("errorCode is " + errorCode);
        if (errorCode == 910) {
            LogUtils.d("notifySessionExpired");
            ModulesManager.notificationCenter().postNotification(new GPCNotification("service_session_has_been_expired"));
        }
    }

}
