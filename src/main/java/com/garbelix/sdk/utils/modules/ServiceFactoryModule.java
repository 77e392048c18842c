/*
 * Builds the SDK's gateway clients on first use and caches them, with every getter synchronized on
 * the module. One shared gateway from apiGateway() backs the service call, the legacy client and
 * the simple client, while the cache client gets a separate gateway of its own with a different
 * URL builder and a content-cache interceptor. Both kinds of gateway are built by createGateway
 * with the same signing config and the same common-headers interceptor. onGameIdChange drops every
 * cached instance, so the next getter call rebuilds from the configuration as it reads then.
 */
package com.garbelix.sdk.utils.modules;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.service.helper.prefixengine.RuleType;
import com.garbelix.sdk.service.helper.prefixengine.ag.APIGatewayCacheURLBuilder;
import com.garbelix.sdk.service.helper.prefixengine.ag.APIGatewayURLsMatcher;
import com.garbelix.sdk.service.interceptors.GPCStringContentCacheInterceptor;
import com.garbelix.sdk.service.network.http.HTTPException;
import com.garbelix.sdk.service.network.http.HTTPInterceptor;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.sdk.service.request.api.APIGatewayConfig;
import com.garbelix.sdk.service.request.api.APIGatewayDefaultHeadersBuilder;
import com.garbelix.sdk.service.request.api.HTTPService;
import com.garbelix.sdk.service.request.api.MultiLinkImpl;
import com.garbelix.sdk.service.request.client.IServiceClient;
import com.garbelix.sdk.service.request.client.SimpleServiceClient;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.sdk.service.request.general.LegacyServiceClient;
import com.garbelix.sdk.service.request.prefixe.IServiceCall;
import com.garbelix.sdk.service.request.prefixe.ServiceCallAGImpl;
import com.garbelix.sdk.utils.common.GPCServiceURLBuilder;
import com.garbelix.sdk.utils.factory.Factory;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The SDK's clients of the API gateway, made on first use: the gateway service (its prefixes from
 * the service URL builders, each request signed with the game's id and secret key and carrying the
 * common API headers the game set), and the service call, legacy client and JSON clients over it.
 * A change of game id makes new ones.
 */
public class ServiceFactoryModule extends BaseModule {

    /**
     * Guarded by the module's monitor and replaced as a whole by the setter. Each gateway request
     * reads it through a fresh copy, so headers set after a gateway exists still reach that
     * gateway's requests.
     */
    private final Map<String, String> commonApiRequestHeaders = new HashMap<>();
    /**
     * Only stored and copied here; no gateway built by this class sends these headers.
     */
    private final Map<String, String> commonWebViewRequestHeaders = new HashMap<>();

    /**
     * Null until first use or after onGameIdChange. The three clients below share this instance,
     * but apiGatewayCacheClient does not.
     */
    private HTTPService apiGateway;
    private IServiceCall serviceCall;
    private ILegacyServiceClient service;
    private IServiceClient serviceClient;
    private IServiceClient apiGatewayCacheClient;

    /**
     * Shared by every gateway this module creates. Because it calls the synchronized getter on
     * each request, it locks the module briefly and always sends the headers current at send time.
     * Its response and exception hooks do nothing.
     */
    private final HTTPInterceptor commonHeadersInterceptor = new HTTPInterceptor() {
        @Override
        public void interceptRequest(HTTPRequest request) {
            request.getHeaders().addHeaders(getCommonApiRequestHeaders());
        }

        @Override
        public void interceptResponse(HTTPRequest request, HTTPRequest processedRequest, HTTPResponse response) {
        }

        @Override
        public void interceptException(HTTPRequest request, HTTPRequest processedRequest, HTTPException exception) {
        }

        @Override
        public int priority() {
            return 0;
        }
    };

    /**
     * Reads the game id and secret key when the gateway is built, not when a request is sent, so a
     * gateway keeps the values it was built with until onGameIdChange lets a new one be made.
     */
    private HTTPService createGateway(GPCServiceURLBuilder urlBuilder) {
        String gameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();
        APIGatewayConfig config = new APIGatewayConfig();
        config.setGameId(gameId);
        // The token is the same value as the game id.
        config.setToken(gameId);
        config.setSecretKey(GPCConfigurationManager.sharedInstance().configuration().getSecretKey());
        HTTPService gateway = new MultiLinkImpl(ModulesManager.getContext(), Factory.httpFactory().createHTTPClient(), urlBuilder);
        // The proxy's methods are called back while headers are built, so server time, guest
        // device id and family come from their modules at that moment rather than being fixed into
        // the gateway.
        gateway.setHeadersBuilder(new APIGatewayDefaultHeadersBuilder(config, new APIGatewayDefaultHeadersBuilder.CompatProxy() {
            @Override
            public long getServerTime() {
                return ServerTimeModule.sharedInstance().getSeverTimestamp();
            }

            @Override
            public String getGuestDeviceId() {
                return ModulesManager.dataCenterModule().getGuestDeviceId();
            }

            @Override
            public String getFamily() {
                // Lowercasing with Locale.US keeps the result independent of the device locale;
                // for example, an enum named TEST always becomes "test".
                return GPCConfigurationManager.sharedInstance().configuration().getFamily().name().toLowerCase(Locale.US);
            }
        }));
        gateway.addHTTPInterceptor(commonHeadersInterceptor);
        return gateway;
    }

    /**
     * Only reached from the synchronized getters, and the monitor is reentrant, so at most one
     * shared gateway is built per game id. The empty third argument is passed through to the URL
     * builder lookup as it stands.
     */
    private synchronized HTTPService apiGateway() {
        if (apiGateway == null) {
            apiGateway = createGateway(ModulesManager.serviceURLBuilderManager().getServiceURLBuilder(
                    GPCConfigurationManager.sharedInstance().configuration(), RuleType.APIGATEWAY, ""));
        }
        return apiGateway;
    }

    public synchronized IServiceCall getServiceCall() {
        if (serviceCall == null) {
            // Wraps the shared gateway, so this client uses the same HTTP client, prefixes and
            // interceptors as getService and getServiceClient.
            serviceCall = new ServiceCallAGImpl(apiGateway());
        }
        return serviceCall;
    }

    public synchronized ILegacyServiceClient getService() {
        if (service == null) {
            service = new LegacyServiceClient(apiGateway());
        }
        return service;
    }

    public synchronized IServiceClient getServiceClient() {
        if (serviceClient == null) {
            serviceClient = new SimpleServiceClient(apiGateway());
        }
        return serviceClient;
    }

    /**
     * A JSON client whose answers are kept for ETags.
     */
    public synchronized IServiceClient getApiGatewayCacheClient() {
        if (apiGatewayCacheClient == null) {
            // A separate gateway, so the cache interceptor added next affects only this client's
            // requests and not the shared gateway's. Its prefixes come from a matcher over the
            // configuration instead of the service URL builder manager.
            HTTPService gateway = createGateway(new APIGatewayCacheURLBuilder(
                    new APIGatewayURLsMatcher(GPCConfigurationManager.sharedInstance().configuration())));
            gateway.addHTTPInterceptor(new GPCStringContentCacheInterceptor());
            apiGatewayCacheClient = new SimpleServiceClient(gateway);
        }
        return apiGatewayCacheClient;
    }

    public synchronized Map<String, String> getCommonApiRequestHeaders() {
        // Returns a copy, so a caller that changes the result cannot alter the stored headers.
        return new HashMap<>(commonApiRequestHeaders);
    }

    public synchronized void setCommonApiRequestHeaders(Map<String, String> headers) {
        // Replaces the headers rather than merging them: setting {a=1} and then {b=2} leaves only
        // b, and null leaves none.
        commonApiRequestHeaders.clear();
        if (headers != null) {
            commonApiRequestHeaders.putAll(headers);
        }
    }

    public synchronized Map<String, String> getCommonWebViewRequestHeaders() {
        return new HashMap<>(commonWebViewRequestHeaders);
    }

    public synchronized void setCommonWebViewRequestHeaders(Map<String, String> headers) {
        commonWebViewRequestHeaders.clear();
        if (headers != null) {
            commonWebViewRequestHeaders.putAll(headers);
        }
    }

    @Override
    public synchronized void onGameIdChange(String oldGameId, String newGameId) {
        // Only drops references, and both arguments are ignored. Clients that callers still hold
        // keep the old gateway and its old game id, and the header maps are kept.
        apiGateway = null;
        serviceCall = null;
        service = null;
        serviceClient = null;
        apiGatewayCacheClient = null;
    }
}
