/*
 * Builds API gateway HTTP services and legacy service clients on request. getHTTPService and
 * getSyncHTTPService each wire up a new multi-link service. Each one gets a URL builder for the
 * API gateway rule, an HTTP client from the shared factory, the config proxy, and one
 * ModulesCompatProxy that supplies device id and server time to both the service and its header
 * builder. The config proxy is created in onInitFinish and the context is saved in onPreInit, so
 * both are null for services built before those callbacks. The URL-based clients take their
 * addresses from the family URL manager.
 */
package com.garbelix.operations.migrate.utils.modules;

import android.content.Context;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.ConfigurationManager;
import com.garbelix.operations.migrate.service.helper.prefixengine.RuleType;
import com.garbelix.operations.migrate.service.request.api.APIGatewayConfigProxy;
import com.garbelix.operations.migrate.service.request.api.APIGatewayDefaultHeadersBuilder;
import com.garbelix.operations.migrate.service.request.api.APIGatewayHTTPServiceCallback;
import com.garbelix.operations.migrate.service.request.api.APIGatewayMultiLinkImpl;
import com.garbelix.operations.migrate.service.request.api.APIGatewayMultiLinkSyncImpl;
import com.garbelix.operations.migrate.service.request.api.BaseHTTPService;
import com.garbelix.operations.migrate.service.request.api.HTTPService;
import com.garbelix.operations.migrate.service.request.api.SingleLinkSyncImpl;
import com.garbelix.operations.migrate.service.request.general.ILegacyServiceClient;
import com.garbelix.operations.migrate.service.request.general.LegacyServiceClient;
import com.garbelix.operations.migrate.service.request.prefixe.IServiceCall;
import com.garbelix.operations.migrate.service.request.prefixe.ServiceCallAGImpl;
import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.migrate.utils.common.ServiceURLBuilder;
import com.garbelix.operations.migrate.utils.factory.Factory;

public class ServiceFactoryModule implements Module {

    public static final String APIGATEWAY_CONFIG = "apigateway_config";
    private static final String TAG = "ServiceFactoryModule";
    private APIGatewayConfigProxy apiGatewayConfig;
    private Context context;


    public ILegacyServiceClient getGeneralService() {
        return new LegacyServiceClient();
    }

    /**
     * A new URL builder lookup, HTTP client and compat proxy are made on every call; nothing is
     * cached, so each caller gets its own service.
     */
    public HTTPService getHTTPService() {
        ServiceURLBuilder serviceURLBuilder = ModulesManager.serviceURLBuilderManager().getServiceURLBuilder(ConfigurationManager.sharedInstance().configuration(), RuleType.APIGATEWAY, "");
        ModulesCompatProxy compatProxy = new ModulesCompatProxy();
        BaseHTTPService httpService = new APIGatewayMultiLinkImpl(context, Factory.httpFactory().createHTTPClient(),
                serviceURLBuilder, compatProxy, apiGatewayConfig);
        // The headers builder gets the same compat proxy and config proxy as the service, so both
        // read device id and server time from one object.
        httpService.setHeadersBuilder(new APIGatewayDefaultHeadersBuilder(apiGatewayConfig, compatProxy));
        return httpService;
    }

    /**
     * Wraps a newly built gateway service, so each client gets its own HTTPService.
     */
    public ILegacyServiceClient getService() {
        return new LegacyServiceClient(getHTTPService());
    }

    @Deprecated
    public IServiceCall getServiceCall() {
        return new ServiceCallAGImpl(getHTTPService());
    }

    /**
     * Uses an empty first argument and no URL builder, config proxy or headers builder, unlike the
     * gateway services.
     */
    public HTTPService getSingleLinkSyncHTTPService() {
        return new SingleLinkSyncImpl("", Factory.httpFactory().createHTTPClient());
    }

    /**
     * Resolves uri through the family URL manager's statics mapping and passes the URL string to
     * the client; getWebService and getGeneralService differ only in which mapping they use.
     */
    public ILegacyServiceClient getStaticsService(String uri) {
        return new LegacyServiceClient(ModulesManager.getFamilyUrlManager().getStaticsUrl(uri).URL());
    }

    public HTTPService getSyncHTTPService() {
        ServiceURLBuilder serviceURLBuilder = ModulesManager.serviceURLBuilderManager().getServiceURLBuilder(ConfigurationManager.sharedInstance().configuration(), RuleType.APIGATEWAY, "");
        ModulesCompatProxy compatProxy = new ModulesCompatProxy();
        BaseHTTPService httpService = new APIGatewayMultiLinkSyncImpl(context, Factory.httpFactory().createHTTPClient(),
                serviceURLBuilder, compatProxy, apiGatewayConfig);
        httpService.setHeadersBuilder(new APIGatewayDefaultHeadersBuilder(apiGatewayConfig, compatProxy));
        return httpService;
    }

    public ILegacyServiceClient getWebService(String uri) {
        return new LegacyServiceClient(ModulesManager.getFamilyUrlManager().getWebUrl(uri).URL());
    }

    public ILegacyServiceClient getGeneralService(String uri) {
        return new LegacyServiceClient(ModulesManager.getFamilyUrlManager().getGeneralUrl(uri).URL());
    }

    @Override
    public void onAsyncInit() {

    }
    @Override
    public void onDestroy() {
    }
    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {
    }

    @Override
    public void onIGXIdChange(String oldSessionId, String newSessionId) {
    }

    @Override
    public void onInitFinish() {
        // Each getter reads the current configuration on every call rather than keeping values, so
        // later configuration changes are seen by services built earlier.
        apiGatewayConfig = new APIGatewayConfigProxy() {

            @Override
            public String getGameId() {
                return ConfigurationManager.sharedInstance().configuration().getGameId();
            }

            @Override
            public String getSecretKey() {
                return ConfigurationManager.sharedInstance().configuration().getSecretKey();
            }

            @Override
            public String getToken() {
                return ConfigurationManager.sharedInstance().configuration().getGameId();
            }
        };
    }

    @Override
    public void onPreInit(Context context, Configuration configuration) {
        this.context = context;
    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {
    }

    /**
     * One instance is shared by a service and its headers builder. It holds no state and queries
     * other modules on every call.
     */
    public static class ModulesCompatProxy implements APIGatewayDefaultHeadersBuilder.CompatProxy, APIGatewayHTTPServiceCallback.Handler {

        @Override
        public String getGuestDeviceId() {
            return ModulesManager.dataCenterModule().getGuestDeviceId();
        }

        @Override
        public long getServerTime() {
            // The device clock is the fallback when server time has not been synchronized or
            // reading it throws. For example, with an offset of 950,100 and elapsedRealtime at
            // 60,000, this returns 1,010,100 instead of currentTimeMillis.
            long timestamp = System.currentTimeMillis();
            try {
                if (ServerTimeModule.sharedInstance().isSynchronizedServerTime()) {
                    timestamp = ServerTimeModule.sharedInstance().getSeverTimestamp();
                    Log.d(TAG, "severTimestamp:" + timestamp);
                } else {
                    Log.d(TAG, "without Async Server Time");
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
            return timestamp;
        }

        /**
         * Invalid-date callbacks are accepted and ignored.
         */
        @Override
        public void onInvalidDate() { }
    }

}
