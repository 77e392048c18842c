/*
 * Mutable holder of one parsed server list under a store name. It holds the prefixes, the mode for
 * picking among them and the update stamp, read through ServerListModel and filled through the
 * setters. context and storeName are protected so subclasses can reach them.
 */
package com.garbelix.sdk.service.helper.prefixengine;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A server list held under a store name (e.g. "cgi_rule_config").
 */
public class GPCServerListModel implements ServerListModel {

    protected final Context context;
    protected final String storeName;
    /**
     * Never null: the list starts empty, and setSal swaps a null argument for a new empty list.
     * getSal hands out this live list, not a copy.
     */
    private List<LinkInfo> sal = new ArrayList<>();
    /**
     * GENERAL until setSalRuleMode, which stores whatever it is given, null included.
     */
    private SALRuleMode salRuleMode = SALRuleMode.GENERAL;
    private String updatedAt;

    public GPCServerListModel(Context context, String storeName) {
        this.context = context;
        this.storeName = storeName;
    }

    @Override
    public List<LinkInfo> getSal() {
        return sal;
    }

    public void setSal(List<LinkInfo> sal) {
        this.sal = sal != null ? sal : new ArrayList<LinkInfo>();
    }

    @Override
    public SALRuleMode getSalRuleMode() {
        return salRuleMode;
    }

    public void setSalRuleMode(SALRuleMode salRuleMode) {
        this.salRuleMode = salRuleMode;
    }

    @Override
    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{storeName='" + storeName + "', sal=" + sal + ", salRuleMode=" + salRuleMode
                + ", updatedAt='" + updatedAt + "'}";
    }
}
