/*
 * Sends user-generated content for detection one request at a time. detect first fetches the
 * policy for the detector's scenario and lets the optional tactics listener override it. When the
 * final policy is None, it answers at once with a Pass result; otherwise it appends the request to
 * requestQueue. requestRunning marks an active send chain: the caller that flips it to true starts
 * sendNextRequest, and each response callback starts the next send until the queue is empty.
 */
package com.garbelix.sdk.blacklistedword;

import android.text.TextUtils;

import com.garbelix.sdk.blacklistedword.internal.UserGeneratedContentCacheHelper;
import com.garbelix.sdk.blacklistedword.listener.GPCDetectGameTacticsListener;
import com.garbelix.sdk.blacklistedword.listener.GPCDetectResultListener;
import com.garbelix.sdk.blacklistedword.listener.GPCUserGeneratedContentDetector;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.misc.DetectRequestInfo;
import com.garbelix.sdk.misc.DetectRequestSender;
import com.garbelix.util.LogUtils;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

public class GPCUserGeneratedContentDetectorImpl implements GPCUserGeneratedContentDetector {
    public static final String TAG = "GPCUserGeneratedContentDetectorImpl";
    /**
     * True while a send chain is draining requestQueue; only the compareAndSet winner in detect
     * starts the chain, and sendNextRequest clears the flag when the queue runs dry.
     */
    public final AtomicBoolean requestRunning = new AtomicBoolean(false);
    public final Queue<DetectRequestInfo> requestQueue = new LinkedList<>();
    public GPCDetectGameTacticsListener tacticsListener;
    public String scenario;
    public String queueTag;
    public final DetectRequestSender requestSender;
    public UserGeneratedContentCacheHelper policyCacheHelper;

    public GPCUserGeneratedContentDetectorImpl(String scenario, String queueTag, GPCDetectGameTacticsListener tacticsListener)
    {
        this.scenario = scenario;
        this.queueTag = queueTag;
        this.tacticsListener = tacticsListener;
        requestSender = new DetectRequestSender();
        policyCacheHelper = new UserGeneratedContentCacheHelper();
    }

    @Override
    public void detect(String content, GPCDetectResultListener listener) {
        // The shorter overloads pass null for whatever they lack: no payload here, and no dataId
        // or dataType in the payload form.
        detect(content, null, listener);
    }

    @Override
    public void detect(String content, String payload, GPCDetectResultListener listener) {
        detect(content, null, null, payload, listener);
    }

    @Override
    public void detect(String content, String dataId, String dataType, String payload, GPCDetectResultListener listener) {
        LogUtils.d(TAG, "Detect content: " + content + ", dataId: " + dataId + ", dataType: " + dataType + ", payload: " + payload);
        // Empty or null content is rejected before any policy lookup, with an error code and a
        // null result.
        if (TextUtils.isEmpty(content)) {
            LogUtils.e(TAG, "Detect content is null or empty");
            if (listener != null) {
                listener.onComplete(GPCException.exception(GPCUGCErrorCode.UGC_DETECTOR_ERROR_FOR_CONTENT_IS_EMPTY), null);
            }
            return;
        }

        // The request captures scenario and queueTag as they are now, so later changes to these
        // public fields do not affect a pending request.
        DetectRequestInfo requestInfo = new DetectRequestInfo(scenario, queueTag, content, dataId, dataType, payload, listener);
        policyCacheHelper.getUserPolicyForDetector(this.scenario, type -> {
            LogUtils.d(TAG, "getUserPolicyForDetector inner result: type: " + String.valueOf(type));
            GPCUserGeneratedContentConst.GPCUserGeneratedContentPolicyType finalType = type;
            if (tacticsListener != null) {
                // The tactics listener receives the fetched policy, and its return value replaces
                // it, so a game can return None to skip detection or anything else to send the
                // request.
                finalType = tacticsListener.onComplete(type);
                LogUtils.d(TAG, "getUserPolicyForDetector tacticsListener result: final type: " + String.valueOf(finalType));
            }
            if (finalType == GPCUserGeneratedContentConst.GPCUserGeneratedContentPolicyType.None) {
                LogUtils.d(TAG, "getUserPolicyForDetector finalType is None, return default result");
                // No network call is made; the listener receives GPCException.noneException() and
                // a Pass result built from the request fields.
                GPCUserGeneratedContentDetectResult result = buildResult(requestInfo);
                if (listener != null) {
                    listener.onComplete(GPCException.noneException(), result);
                }
                return;
            }

            requestQueue.add(requestInfo);
            // 如果当前没有请求正在运行，则开始发送请求
            if (requestRunning.compareAndSet(false, true)) {
                // Example: three detects arrive while nothing runs; the first sets the flag and
                // sends, the other two only queue, and each response sends the next until poll
                // returns null.
                sendNextRequest();
            }
        });

    }

    /**
     * Builds a result that mirrors the request's fields and is always marked Pass; details and
     * rawData stay null.
     */
    public final GPCUserGeneratedContentDetectResult buildResult(DetectRequestInfo requestInfo)
    {
        GPCUserGeneratedContentDetectResult result = new GPCUserGeneratedContentDetectResult();
        result.setScenario(requestInfo.getScenario());
        result.setQueueTag(requestInfo.getQueueTag());
        result.setContent(requestInfo.getContent());
        result.setPayload(requestInfo.getPayload());
        result.setDataId(requestInfo.getDataId());
        result.setDataType(requestInfo.getDataType());
        result.setSuggestion(GPCUserGeneratedContentConst.GPCUserGeneratedContentDetectSuggestion.Pass);
        return result;
    }

    public final void sendNextRequest() {
        LogUtils.d(TAG, "SendDetectRequest requestQueue.size() = " + requestQueue.size());
        // poll removes the head of the queue, so each request is sent once, in arrival order.
        DetectRequestInfo requestInfo = requestQueue.poll();
        if (requestInfo != null) {
            requestSender.send(requestInfo, (exception, data) -> {
                if (requestInfo.getListener() != null) {
                    requestInfo.getListener().onComplete(exception, data);
                }
                // The next send starts only after the listener returns, so responses arrive in the
                // order the requests were queued.
                sendNextRequest();
            });
        } else {
            // Clearing the flag lets the next detect that queues a request start a new chain.
            requestRunning.set(false);
            LogUtils.d(TAG, "SendDetectRequest completed, requestQueue is empty or requestInfo is null");
        }
    }
}
