/*
 * Holds the API gateway URL prefixes for regular requests. Defaults come from the matcher's URLs
 * at weight 10, and a stored list or a single picked prefix overrides them. It works like the
 * cache builder, but it writes a business-flow warning whenever it falls back to the defaults. It
 * also passes a picked prefix on to the shared service URL builder manager.
 */
package com.garbelix.sdk.service.helper.prefixengine.ag;

import android.content.Context;

import com.garbelix.sdk.service.helper.prefixengine.LinkInfo;
import com.garbelix.sdk.service.helper.prefixengine.RuleType;
import com.garbelix.sdk.utils.common.GPCServiceURLBuilder;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.sdk.utils.modules.matcher.IURLsMatcher;
import com.garbelix.util.BusinessFlowLogger;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class APIGatewayURLBuilder implements GPCServiceURLBuilder {
    private static final String TAG = "APIGatewayURLBuilder";
    private String path;
    private List<LinkInfo> links;
    // 默认前缀
    private final List<LinkInfo> DEFAULT_LINKS;

    public APIGatewayURLBuilder(IURLsMatcher matcher) {
        DEFAULT_LINKS = new ArrayList<>();
        List<String> list = matcher.URLs();
        for (String uri : list) {
            DEFAULT_LINKS.add(new LinkInfo(uri, 10L));
        }
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public synchronized List<LinkInfo> getPrefixes() {
        List<LinkInfo> l = new ArrayList<>();
        if (links != null && links.size() > 0) {
            l.addAll(links);
        }
        if (l.size() == 0) {
            BusinessFlowLogger.logw("APIGateway_PREFIXES", "Use Default Prefixes.");
            l.addAll(DEFAULT_LINKS);
        }
        return l;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public synchronized void setPickPrefix(Context context, LinkInfo value) {
        // The stored list is replaced before the manager is told, so getPrefixes returns the pick
        // even if the forwarding call throws. Such errors are only logged.
        LogUtils.d(TAG, "select:" + value);
        links = new ArrayList<>();
        links.add(value);

        try {
            if (ModulesManager.serviceURLBuilderManager() != null) {
                ModulesManager.serviceURLBuilderManager().setPickPrefix(RuleType.APIGATEWAY, value);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    @Override
    public synchronized void setPrefixes(List<LinkInfo> links) {
        this.links = links;
    }
}
