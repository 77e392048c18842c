/*
 * Builds a gateway POST from one DetectRequestInfo, hands it to the service call, and reports once
 * through the listener passed to send. Every failure is passed through the UGC_DETECTOR code's
 * generate and arrives with a null result. That covers a request-layer error, a failing server
 * code and unreadable data. On success the result is parsed from the data and stamped with the
 * request's own fields.
 */
package com.garbelix.sdk.misc;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.bean.GPCGeneralResponse;
import com.garbelix.sdk.blacklistedword.GPCUGCErrorCode;
import com.garbelix.sdk.blacklistedword.GPCUserGeneratedContentDetectResult;
import com.garbelix.sdk.blacklistedword.listener.GPCDetectResultListener;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.service.request.cgi.builder.GPCServiceRequestAGBuilder;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sends a content to the platform's content check (POST /ugc/game/c/detect on the gateway; data:
 * {"suggestion": "pass|review|block", "details": [...]}). Failures carry the 3812xx codes.
 */
public class DetectRequestSender {

    public static final String TAG = "DetectRequestSender";

    public void send(final DetectRequestInfo info, final GPCDetectResultListener listener) {
        HashMap<String, String> form = new HashMap<>();
        // The game id comes from the shared configuration at send time, not from the info.
        form.put("game_id", GPCConfigurationManager.sharedInstance().configuration().getGameId());
        form.put("scenario", info.getScenario() == null ? "" : info.getScenario());
        // Content is the only text field sent without replacing null by "".
        form.put("content", info.getContent());
        form.put("data_id", info.getDataId() == null ? "" : info.getDataId());
        form.put("data_type", info.getDataType() == null ? "" : info.getDataType());
        form.put("payload", info.getPayload() == null ? "" : info.getPayload());
        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder("/ugc/game/c/detect")
                .heads(null)
                .body(form)
                .method(GPCServiceRequest.RequestMethod.POST)
                .requestFinishListener(new GPCServiceRequest.GPCServiceRequestFinishListener() {
                    @Override
                    public void onFinished(GPCException error, String responseData, GPCServiceRequest.ResponseExtraData extraData) {
                        if (error.isOccurred()) {
                            // A request-layer error is wrapped as it is, with no 8000 layer.
                            listener.onComplete(GPCUGCErrorCode.UGC_DETECTOR.generate(error), null);
                            return;
                        }
                        try {
                            GPCGeneralResponse response = GPCGeneralResponse.generator(responseData);
                            if (!response.isSuccess()) {
                                // A readable answer with a failing server code becomes 8000 over
                                // the server's exception before the UGC wrap.
                                listener.onComplete(GPCUGCErrorCode.UGC_DETECTOR.generate(
                                        GPCException.exception("8000").underlyingException(response.createException())), null);
                                return;
                            }
                            GPCUserGeneratedContentDetectResult result = new GPCUserGeneratedContentDetectResult();
                            // Data that is not a JSON object, for example "[]", throws here and
                            // ends as 5001.
                            result.setup(new JSONObject(response.getData()));
                            // The request's raw values, nulls included, are copied back so the
                            // caller can tell which content the verdict is for. This is the only
                            // way queueTag reaches the result.
                            result.setScenario(info.getScenario());
                            result.setQueueTag(info.getQueueTag());
                            result.setContent(info.getContent());
                            result.setDataId(info.getDataId());
                            result.setDataType(info.getDataType());
                            result.setPayload(info.getPayload());
                            listener.onComplete(GPCException.noneException(), result);
                        } catch (JSONException e) {
                            LogUtils.e(TAG, "", e);
                            listener.onComplete(GPCUGCErrorCode.UGC_DETECTOR.generate(GPCException.exception("5001")), null);
                        }
                    }
                });
        // Nothing is sent until this call, and the finish listener set on the builder handles the
        // answer.
        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }
}
