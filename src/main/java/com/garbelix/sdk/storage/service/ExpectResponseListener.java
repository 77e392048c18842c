/*
 * Handles the reply to the upload "expect" request in the prepare-and-upload chain, reaching the
 * caller's listener through ssoListener.tokenListener. A transport error, an unsuccessful server
 * reply or unparseable data each end the chain with one onFailure call. On success it builds the
 * prepare result and reports it through onStart, and only then starts the actual upload through
 * the service's uploadFile. UploadForwardListener relays that upload's callbacks to the same
 * caller listener.
 */
package com.garbelix.sdk.storage.service;

import com.garbelix.sdk.bean.GPCGeneralResponse;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.storage.bean.GPCCNDPrepareResultV2;
import com.garbelix.sdk.storage.error.GPCStorageErrorCode;
import com.garbelix.util.LogUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpectResponseListener implements GPCServiceRequest.GPCServiceRequestFinishListener {
    /**
     * Holds the chain's state: the storage token, the checked File and, through tokenListener, the
     * service, shelf time, storage file and caller listener.
     */
    public final SsoPrepareListener ssoListener;

    public ExpectResponseListener(SsoPrepareListener ssoListener) {
        this.ssoListener = ssoListener;
    }

    @Override
    public void onFinished(GPCException error, String responseData, GPCServiceRequest.ResponseExtraData extraData) {
        if (error.isOccurred()) {

            LogUtils.d("StorageServiceAGImplV2", "request is error.");

            // The transport error is wrapped as the storage expect error, so the caller sees a
            // storage-specific code with the cause nested inside it.
            GPCException resultError = GPCStorageErrorCode.STORAGE_V2_EXPECT.generate(error);

            ssoListener.tokenListener.prepareListener.onFailure(resultError);

            return;
        }
        try {
            GPCGeneralResponse response = GPCGeneralResponse.generator(responseData);

            if (!response.isSuccess()) {
                // For a server-reported failure, the response's own exception is nested under code
                // 8000, which is then nested under 400404.
                GPCException graphQLError = GPCException.exception("8000").underlyingException(response.createException());
                GPCException requestPrepareError = GPCExceptionUtils.instantiatedException("400404", "20").underlyingException(graphQLError);

                ssoListener.tokenListener.prepareListener.onFailure(requestPrepareError);

                return;
            }

            JSONObject res = new JSONObject(response.getData());

            String objectKey = res.optString("key");
            String payload = res.optString("payload");

            // Stripping one leading slash keeps the URL join from doubling it: "/x/y.png" becomes
            // "x/y.png", and the URL is staticsUrl + separator + "x/y.png".
            if (objectKey.startsWith("/")) {
                objectKey = objectKey.substring(1);
            }

            String url = StorageServiceAGImplV2.getStaticsUrl2(ssoListener.tokenListener.service) + File.separator + objectKey;

            ssoListener.tokenListener.prepareListener.onStart(new GPCCNDPrepareResultV2(objectKey, payload, url));

            // The upload reuses the storage token from the chain. UploadForwardListener keeps this
            // instance so that its callbacks reach the same caller.
            ssoListener.tokenListener.service.uploadFile(ssoListener.token, ssoListener.tokenListener.storageFile, ssoListener.tokenListener.shelfTime, new UploadForwardListener(this));

        } catch (JSONException e) {
            LogUtils.e("StorageServiceAGImplV2", "", e);

            // This covers a reply that is not JSON or whose data is not a JSON object; the 5001
            // error is nested under 400405.
            GPCException jsonException = GPCException.exception("5001");
            GPCException prepareError = GPCException.exception("400405", "10").underlyingException(jsonException);

            ssoListener.tokenListener.prepareListener.onFailure(prepareError);
        }
    }
}
