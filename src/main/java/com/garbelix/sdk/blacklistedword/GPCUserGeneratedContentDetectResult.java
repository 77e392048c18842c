package com.garbelix.sdk.blacklistedword;

import android.text.TextUtils;

import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Detection outcome; request fields come from the caller, suggestion and details from the server
 * JSON.
 */
public class GPCUserGeneratedContentDetectResult {
    public static final String TAG = "GPCUserGeneratedContentDetectResult";

    public String scenario;

    public String queueTag;

    public String content;

    public String dataId;

    public String dataType;

    public String payload;

    public GPCUserGeneratedContentConst.GPCUserGeneratedContentDetectSuggestion suggestion;

    public List<GPCUserGeneratedContentDetectResultDetail> details;

    public String rawData;

    public GPCUserGeneratedContentDetectResult() {
    }

    /**
     * The detection scenario.
     * @return detection scenario
     */
    public String getScenario() {
        return scenario;
    }

    /**
     * The queue identifying tag.
     * @return queue identifying tag.
     */
    public String getQueueTag() {
        return queueTag;
    }

    /**
     * The content to be processed.
     * @return content to be processed
     */
    public String getContent() {
        return content;
    }

    /**
     * The data ID corresponding to the content.
     * @return data ID corresponding to the content
     */
    public String getDataId() {
        return dataId;
    }

    /**
     * The data type corresponding to the content.
     * @return data type corresponding to the content
     */
    public String getDataType() {
        return dataType;
    }

    /**
     * The additional field of the content.
     * @return the additional field of the content
     */
    public String getPayload() {
        return payload;
    }

    /**
     * The processing recommendations.
     * @return processing recommendations.
     */
    public GPCUserGeneratedContentConst.GPCUserGeneratedContentDetectSuggestion getSuggestion() {
        return suggestion;
    }

    /**
     * The processing details.
     * @return processing details
     */
    public List<GPCUserGeneratedContentDetectResultDetail> getDetails() {
        return details;
    }

    /**
     * Original JSON data string after serialization.
     * @return original JSON data string after serialization.
     */
    public String getRawData() {
        return rawData;
    }

    /**
     * Set the detection scenario.
     * @param scenario
     */
    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    /**
     * Set the queue identifying tag.
     * @param queueTag
     */
    public void setQueueTag(String queueTag) {
        this.queueTag = queueTag;
    }

    /**
     * Set the content to be processed.
     * @param content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Set the data ID corresponding to the content.
     * @param dataId
     */
    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    /**
     * Set the data type corresponding to the content.
     * @param dataType
     */
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * Set the additional field of the content.
     * @param payload
     */
    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setSuggestion(GPCUserGeneratedContentConst.GPCUserGeneratedContentDetectSuggestion suggestion) {
        this.suggestion = suggestion;
    }

    public void setDetails(List<GPCUserGeneratedContentDetectResultDetail> details) {
        this.details = details;
    }

    /**
     * @param rawData JOSN data sting
     */
    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    /**
     * Null input is logged and leaves every field unchanged.
     */
    public void setup(JSONObject jsonObject) {
        if (null == jsonObject) {
            LogUtils.e(TAG, "GPCUserGeneratedContentDetectResult data is null");
            return;
        }

        try {
            // Original JSON file.
            rawData = jsonObject.toString();
            // Handle recommendations.
            String tempSuggestion = jsonObject.optString("suggestion", "");
            // Matching is case-insensitive; empty or unknown values fall back to Pass.
            GPCUserGeneratedContentConst.GPCUserGeneratedContentDetectSuggestion suggestionTemp = GPCUserGeneratedContentConst.GPCUserGeneratedContentDetectSuggestion.Pass;
            if (!TextUtils.isEmpty(tempSuggestion)) {
                if ("pass".equalsIgnoreCase(tempSuggestion)) {
                    suggestionTemp = GPCUserGeneratedContentConst.GPCUserGeneratedContentDetectSuggestion.Pass;
                } else if ("review".equalsIgnoreCase(tempSuggestion)) {
                    suggestionTemp = GPCUserGeneratedContentConst.GPCUserGeneratedContentDetectSuggestion.Review;
                } else if ("block".equalsIgnoreCase(tempSuggestion)) {
                    suggestionTemp = GPCUserGeneratedContentConst.GPCUserGeneratedContentDetectSuggestion.Block;
                }
            }
            suggestion = suggestionTemp;
            // Parse the detail field of the parse data.
            details = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("details");
            if (jsonArray != null) {
                for (int index = 0; index < jsonArray.length(); index++) {
                    // Entries that are not JSON objects are skipped without error.
                    JSONObject data = jsonArray.optJSONObject(index);
                    if (data != null) {
                        GPCUserGeneratedContentDetectResultDetail dataObject = new GPCUserGeneratedContentDetectResultDetail();
                        dataObject.setupData(data);
                        details.add(dataObject);
                    }
                }
            }
        } catch (Exception e) {
            // On an exception, fields set before the failure keep their new values.
            LogUtils.e(TAG, "GPCUserGeneratedContentDetectResult setup error: " + e.getMessage());
        }
    }

    @Override
    public String toString() {
        // Builds the summary and also writes it to the debug log on every call.
        StringBuilder sbLogs = new StringBuilder();
        sbLogs.append("Suggestion:").append(suggestion).append(", \n");
        sbLogs.append("Scenario:").append(scenario).append(", \n");
        sbLogs.append("QueueTag:").append(queueTag).append(", \n");
        sbLogs.append("DataId:").append(dataId).append(", \n");
        sbLogs.append("DataType:").append(dataType).append(", \n");
        sbLogs.append("Payload:").append(TextUtils.isEmpty(payload) ? "" : payload).append(", \n");
        sbLogs.append("Content:").append(content).append(", \n");
        if (null != rawData && !rawData.isEmpty()) {
            // Line breaks and tabs are removed so the raw JSON fits on one log line.
            String tempInfo = rawData.replace("\r\n", "").replace("\n", "").replace("\r", "").replace("\t", "").trim();
            sbLogs.append("RawData:").append(tempInfo).append(", \n");
        }

        if (null != details) {
            sbLogs.append("Details:").append("\n");
            for (GPCUserGeneratedContentDetectResultDetail data : details) {
                sbLogs.append(data.toString()).append("\n");
            }
        } else {
            sbLogs.append("Details:").append("\n");
        }
        String strLogs = sbLogs.toString();
        LogUtils.d(TAG, "toString : " + strLogs);

        return strLogs;
    }

    /**
     * @param GPCUserGeneratedContentDetectResultDetail The detailed detection results returned by the content security audit service.
     **/
    public static class GPCUserGeneratedContentDetectResultDetail {

        // The detection scene. The suggestion and rate of a label are corresponding to the scene.
        public String scene;

        // The label, which indicates the risk type.
        public String label;

        // The rate of a suggestion.
        public double rate;

        public String reason;

        public String suggestion;

        /**
         * Set up the detailed data of content detection.
         *
         * @param jsonObject The detailed data of content detection.
         */
        public void setupData(JSONObject jsonObject) {
            scene = jsonObject.optString("scene", "");
            label = jsonObject.optString("label", "");
            rate = jsonObject.optDouble("rate", 0.0);
            suggestion = jsonObject.optString("suggestion", "");
            // optString reads a key literally named "extras.reason"; no nested lookup is done.
            reason = jsonObject.optString("extras.reason", "");
        }

        @Override
        public String toString() {
            return "GPCUserGeneratedContentDetectResultDetail{" +
                    "label='" + label + '\'' +
                    ", scene='" + scene + '\'' +
                    ", rate=" + rate +
                    ", reason='" + reason + '\'' +
                    ", suggestion='" + suggestion + '\'' +
                    '}';
        }
    }
}
