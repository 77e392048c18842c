/*
 * Fetches one app config from one URL through the legacy service client and reports either the
 * parsed config or the failure to a listener. start stamps the send time and issues a GET with no
 * parameters or headers of its own. When the answer has headers, it builds a GPCAppConfData from
 * the headers and body.
 */
package com.garbelix.sdk.service.appconf;

import android.content.Context;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.network.http.response.HTTPResponseLowerCaseHeaders;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.sdk.utils.common.config.AppConfDataGenerator;
import com.garbelix.util.LogUtils;

/**
 * Loads one app config from one address: the body is the raw config, the x-gpc-meta header its
 * facts. The request time (in milliseconds) goes along so the server time can be corrected.
 */
public class LoadAppConfigFormServerRunnable {

    private static final String TAG = "LoadAppConfigFormServer";

    /**
     * Each finished request calls exactly one of the two methods.
     */
    public interface AppConfigLoadFromServerListener {
        void onAppConfigLoadSuccess(GPCAppConfData appConf, long requestTime);

        void onAppConfigLoadFail(GPCException exception);
    }

    private final ILegacyServiceClient service;
    private final String url;
    private final Context context;

    public LoadAppConfigFormServerRunnable(ILegacyServiceClient service, String url, Context context) {
        this.service = service;
        this.url = url;
        this.context = context;
    }

    public void start(final AppConfigLoadFromServerListener listener) {
        // Taken before the request is sent, so it marks when the request left rather than when the
        // answer arrived.
        final long requestTime = System.currentTimeMillis();
        LogUtils.d(TAG, "load " + url);
        service.getRequest(url, null, null, new ILegacyServiceClient.HeadersRequestListener() {
            @Override
            public void onHeadersRequestFinished(GPCException exception, HTTPResponseLowerCaseHeaders headers, String body) {
                // A reported error or a missing header map both end as a failure; the body is
                // parsed only after passing this check.
                if (exception.isOccurred() || headers == null) {
                    listener.onAppConfigLoadFail(exception);
                    return;
                }
                GPCAppConfData appConf = new AppConfDataGenerator(context).create(context, headers, body);
                listener.onAppConfigLoadSuccess(appConf, requestTime);
            }
        });
    }
}
