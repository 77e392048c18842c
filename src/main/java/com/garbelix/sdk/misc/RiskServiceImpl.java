/*
 * Looks up the client's current region by fetching locale.json from the configured region base URL
 * and reading its "region" field. Both overloads send the same GET request and handle the reply
 * the same way; the second only adds connect and read timeouts. Transport errors are converted
 * through errorCodeMap, and a body without a readable region is reported as "350105".
 */
package com.garbelix.sdk.misc;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.risk.service.OnCurrentRegionListener;
import com.garbelix.sdk.risk.service.RiskService;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.sdk.utils.factory.Factory;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.sdk.utils.modules.matcher.IURLMatcher;
import com.garbelix.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RiskServiceImpl implements RiskService {

    public static final String TAG = "RiskServiceImpl";

    public ILegacyServiceClient client;
    /**
     * Resolved once per instance, at field initialization, from the local config's "client-region"
     * entry; every call builds its URL from this matcher's URL().
     */
    public final IURLMatcher regionUrlMatcher = ModulesManager.getLocalConfigManager().getGeneralUrl("client-region");

    /**
     * Maps transport error codes to region error codes: 3000 and 4000 give "350102" and 6000 gives
     * "350103". The map is handed to createException with "350104" as the fallback argument.
     */
    public static final Map<String, String> errorCodeMap;

    static {
        errorCodeMap = new HashMap<>();
        errorCodeMap.put("3000", "350102");
        errorCodeMap.put("4000", "350102");
        errorCodeMap.put("6000", "350103");
    }

    public RiskServiceImpl() {
        client = Factory.serviceFactory().createService();
    }

    @Override
    public void getCurrentRegion(final OnCurrentRegionListener listener) {
        String url = regionUrlMatcher.URL() + "/locale.json";
        // No query parameters are sent; the remaining request arguments are passed as null.
        client.getRequest(url, null, null, new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException exception, Integer statusCode, String responseString) {
                if (exception.isOccurred()) {
                    GPCException innerE = GPCException.createException(exception, errorCodeMap, "350104");
                    listener.onComplete(innerE, null);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // getString throws when "region" is missing, which sends the flow to
                        // "350105". A success callback therefore always carries the region string
                        // from the body.
                        String region = jsonObject.getString("region");
                        listener.onComplete(GPCException.noneException(), region);
                    } catch (JSONException e) {
                        LogUtils.e(TAG, "", e);
                        GPCException innerE = GPCException.exception("350105");
                        listener.onComplete(innerE, null);
                    }
                }
            }
        });
    }

    @Override
    public void getCurrentRegion(int connectTimeout, int readTimeout, final OnCurrentRegionListener listener) {
        String url = regionUrlMatcher.URL() + "/locale.json";
        // Apart from passing the two timeouts to the client, this behaves exactly like the
        // overload above, including its error codes.
        client.getRequest(url, null, connectTimeout, readTimeout, null, new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException exception, Integer statusCode, String responseString) {
                if (exception.isOccurred()) {
                    GPCException innerE = GPCException.createException(exception, errorCodeMap, "350104");
                    listener.onComplete(innerE, null);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        String region = jsonObject.getString("region");
                        listener.onComplete(GPCException.noneException(), region);
                    } catch (JSONException e) {
                        LogUtils.e(TAG, "", e);
                        GPCException innerE = GPCException.exception("350105");
                        listener.onComplete(innerE, null);
                    }
                }
            }
        });
    }

}
