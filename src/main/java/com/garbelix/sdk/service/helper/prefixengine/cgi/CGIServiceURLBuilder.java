/*
 * Holds the CGI service's prefix list and path, and falls back to four built-in prefixes when none
 * are set. Picked prefixes are not stored here; they go to the shared service URL builder manager
 * under RuleType.UMS.
 */
package com.garbelix.sdk.service.helper.prefixengine.cgi;

import android.content.Context;

import com.garbelix.sdk.service.helper.prefixengine.LinkInfo;
import com.garbelix.sdk.service.helper.prefixengine.RuleType;
import com.garbelix.sdk.utils.common.GPCConstant;
import com.garbelix.sdk.utils.common.GPCServiceURLBuilder;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.sdk.utils.modules.matcher.domain.IURLDomain;
import com.garbelix.util.BusinessFlowLogger;

import java.util.ArrayList;
import java.util.List;

public class CGIServiceURLBuilder implements GPCServiceURLBuilder {
    private static final String TAG = "CGIURLBuilder";

    private String path;

    /**
     * The default prefixes are built from this domain once, at class initialization, so they keep
     * the domain() value seen at that moment.
     */
    private static IURLDomain sDomain = GPCConstant.sIGXDomain;
    private static final List<LinkInfo> DEFAULT_PREFIXES = new ArrayList<>();
    static {
        // Order is the HTTPS primary and standby hosts first, then the HTTP pair.
        DEFAULT_PREFIXES.add(new LinkInfo("https://cgi." + sDomain.domain()));
        DEFAULT_PREFIXES.add(new LinkInfo("https://standby-cgi." + sDomain.domain()));
        DEFAULT_PREFIXES.add(new LinkInfo("http://cgi." + sDomain.domain()));
        DEFAULT_PREFIXES.add(new LinkInfo("http://standby-cgi." + sDomain.domain()));
    }

    private List<LinkInfo> prefixes;

    @Override
    public void setPrefixes(List<LinkInfo> infos) {
        this.prefixes = infos;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getPath() {
        return this.path;
    }

    /**
     * @return
     * Return prefix if exists
     * Or return default prefix
     */
    @Override
    public List<LinkInfo> getPrefixes() {
        // A new list is returned on each call, so callers can change it without touching the
        // stored prefixes or the defaults.
        List<LinkInfo> list = new ArrayList<>();
        if(this.prefixes != null && this.prefixes.size() > 0) {
            list.addAll(this.prefixes);
        }

        // Both a null and an empty prefix list fall through to the defaults.
        if(list.size() == 0) {
            BusinessFlowLogger.logw("CGI_PREFIXES", "Use Default Prefixes.");
            list.addAll(DEFAULT_PREFIXES);
        }

        return list;
    }

    @Override
    public void setPickPrefix(Context context, LinkInfo pickedPrefix) {
        ModulesManager.serviceURLBuilderManager().setPickPrefix(RuleType.UMS, pickedPrefix);
    }
}
