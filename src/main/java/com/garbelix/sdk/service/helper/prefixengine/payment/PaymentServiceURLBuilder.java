/*
 * Holds the payment service's prefix list and path, and returns two built-in pay hosts, one under
 * each configured domain, when no prefixes are set. Picked prefixes are forwarded to the shared
 * service URL builder manager under RuleType.PMS.
 */
package com.garbelix.sdk.service.helper.prefixengine.payment;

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

public class PaymentServiceURLBuilder implements GPCServiceURLBuilder {
    private static final String TAG = "PaymentServiceURLBuilder";

    private String path;

    private static IURLDomain sDomain = GPCConstant.sIGXDomain;
    private static IURLDomain sSUDomain = GPCConstant.sSUDomain;
    /**
     * Filled once at class initialization from the two domains' domain() values, with the
     * pay-gateway host first.
     */
    private static final List<LinkInfo> DEFAULT_PREFIXES = new ArrayList<>();
    static {
        DEFAULT_PREFIXES.add(new LinkInfo("https://pay-gateway." + sDomain.domain()));
        DEFAULT_PREFIXES.add(new LinkInfo("https://pay." + sSUDomain.domain()));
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
        // A fresh copy on each call keeps callers from changing the stored list or the defaults.
        List<LinkInfo> list = new ArrayList<>();

        if(this.prefixes != null && this.prefixes.size() > 0) {
            list.addAll(this.prefixes);
        }

        // Null and empty prefix lists both end here, so the returned list is never empty.
        if(list.size() == 0) {
            BusinessFlowLogger.logw("Payment_PREFIXES", "Use Default Prefixes.");
            list.addAll(DEFAULT_PREFIXES);
        }

        return list;
    }

    @Override
    public void setPickPrefix(Context context, LinkInfo pickedPrefix) {
        // Stored in the manager, not here, so this builder's own prefixes stay unchanged.
        ModulesManager.serviceURLBuilderManager().setPickPrefix(RuleType.PMS, pickedPrefix);
    }
}
