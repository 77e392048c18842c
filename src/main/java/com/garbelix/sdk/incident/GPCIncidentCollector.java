/*
 * Sends an incident through the incident service of the current context and turns the service's
 * raw answer into a single IncidentListener call. A transport failure passes the service's
 * exception and raw response straight through. Otherwise the response is parsed as the platform's
 * general answer, and only a successful answer yields success, with the file URL read from its
 * data. getIncidentService is called on every save, and the collector itself keeps no state
 * between reports.
 */
package com.garbelix.sdk.incident;

import com.garbelix.sdk.bean.GPCGeneralResponse;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.incident.service.OnCollectListener;
import com.garbelix.sdk.utils.factory.MiscFactory;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Incident reports (bug reports with an optional file) to the platform's report center.
 */
public class GPCIncidentCollector {

    public static final String TAG = "GPCIncidentCollector";

    public interface IncidentListener {
        /**
         * @param error          never null; no exception once the report is taken
         * @param additionalInfo the data of the platform's answer
         * @param originalUrl    where the report center keeps the posted file ("" when none)
         */
        void onFinished(GPCException error, boolean success, String additionalInfo, String originalUrl);
    }

    /**
     * Sends the incident; the answer is {"error":{"code":0},"data":{"url":..}}. Failures carry the
     * service's 2201xx codes, 5001 for an unreadable answer or 8000 over the server's code.
     */
    public void saveIncident(GPCIncident incident, final IncidentListener listener) {
        MiscFactory.getIncidentService(ModulesManager.getContext()).collect(incident, new OnCollectListener() {
            @Override
            public void onFinished(GPCException exception, String response) {
                // The service's exception is checked first, and on failure the raw response, not
                // parsed data, goes to the listener as additionalInfo.
                if (exception.isOccurred()) {
                    listener.onFinished(exception, false, response, "");
                    return;
                }
                try {
                    GPCGeneralResponse answer = GPCGeneralResponse.generator(response);
                    // A readable answer with a failing server code is wrapped as 8000 over the
                    // server's exception, and its data is still passed on.
                    if (!answer.isSuccess()) {
                        listener.onFinished(GPCException.exception("8000").underlyingException(answer.createException()),
                                false, answer.getData(), "");
                        return;
                    }
                    // Data that does not start with "{" (for example "" or "ok") is read as an
                    // empty object, so the URL comes out as "". Data such as "{broken" still
                    // throws and ends as 5001.
                    JSONObject data = answer.getData().startsWith("{") ? new JSONObject(answer.getData()) : new JSONObject();
                    listener.onFinished(GPCException.noneException(), true, answer.getData(), data.optString("url"));
                } catch (JSONException e) {
                    LogUtils.e(TAG, "", e);
                    listener.onFinished(GPCException.exception("5001"),
                            false, response, "");
                }
            }
        });
    }
}
