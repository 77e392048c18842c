/*
 * Gives every kind of service its URL builder and records, per RuleType, which prefix last
 * answered. getServiceURLBuilder moves the recorded prefix to the front of a new builder's list.
 * Builders made earlier keep their own order. onDestroy forgets every recorded prefix.
 */
package com.garbelix.sdk.utils.modules;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.service.helper.prefixengine.LinkInfo;
import com.garbelix.sdk.service.helper.prefixengine.RuleType;
import com.garbelix.sdk.service.helper.prefixengine.ag.APIGatewayURLBuilder;
import com.garbelix.sdk.service.helper.prefixengine.ag.APIGatewayURLsMatcher;
import com.garbelix.sdk.service.helper.prefixengine.cgi.CGIServiceURLBuilder;
import com.garbelix.sdk.service.helper.prefixengine.payment.PaymentServiceURLBuilder;
import com.garbelix.sdk.utils.common.GPCServiceURLBuilder;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Makes the URL builder of each kind of service and remembers, per kind, the prefix that last
 * answered: later builders try that prefix first.
 */
public class ServiceURLBuilderManager extends BaseModule {

    /**
     * Holds at most one prefix per kind, guarded by the instance lock.
     */
    private final Map<RuleType, LinkInfo> picked = new EnumMap<>(RuleType.class);

    public synchronized void setPickPrefix(RuleType type, LinkInfo prefix) {
        // A null prefix is ignored and never clears an earlier pick. Picks are cleared only by
        // onDestroy.
        if (prefix != null) {
            picked.put(type, prefix);
        }
    }

    public synchronized LinkInfo getPickPrefix(RuleType type) {
        return picked.get(type);
    }

    public GPCServiceURLBuilder getServiceURLBuilder(GPCConfiguration configuration, RuleType type, String path) {
        GPCServiceURLBuilder builder;
        switch (type) {
            // Only the API gateway builder uses the configuration. PMS gets the payment builder,
            // and every other RuleType falls to the CGI builder.
            case APIGATEWAY:
                builder = new APIGatewayURLBuilder(new APIGatewayURLsMatcher(configuration));
                break;
            case PMS:
                builder = new PaymentServiceURLBuilder();
                break;
            default:
                builder = new CGIServiceURLBuilder();
                break;
        }
        // The path is set before the prefixes are reordered, and the reorder leaves it unchanged.
        builder.setPath(path);
        LinkInfo pick = getPickPrefix(type);
        if (pick != null) {
            List<LinkInfo> prefixes = builder.getPrefixes();
            // remove matches by LinkInfo equality. With [A, B, C] and pick B, the result is [B, A,
            // C]. A pick not in the list is still put first, making the list one longer.
            prefixes.remove(pick);
            prefixes.add(0, pick);
            // Written back through setPrefixes, so the builder ends up with the reordered list.
            builder.setPrefixes(prefixes);
        }
        return builder;
    }

    @Override
    public synchronized void onDestroy() {
        picked.clear();
    }
}
