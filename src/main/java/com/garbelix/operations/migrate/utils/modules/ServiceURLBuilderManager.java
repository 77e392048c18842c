/*
 * Makes URL builders for one rule type and path, each of which lists every gateway prefix of the
 * family manager joined to the path. The prefix that last answered for that rule type is put at
 * the front of the list. Builders from one manager share one map of those picks, so a pick through
 * one builder changes the order every builder of that rule type returns.
 */
package com.garbelix.operations.migrate.utils.modules;

import android.content.Context;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.service.helper.prefixengine.LinkInfo;
import com.garbelix.operations.migrate.service.helper.prefixengine.RuleType;
import com.garbelix.operations.migrate.utils.common.ServiceURLBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gives URL builders whose prefixes are the family's gateway prefixes, with the last prefix that
 * answered for a rule type put first.
 */
public class ServiceURLBuilderManager {

    /**
     * Holds the last answering prefix per rule type; guarded by locking on the map itself.
     */
    private final Map<RuleType, String> pickedPrefixes = new HashMap<>();

    public ServiceURLBuilder getServiceURLBuilder(Configuration configuration, final RuleType ruleType, final String path) {
        return new ServiceURLBuilder() {
            @Override
            public List<LinkInfo> getPrefixes() {
                // The prefixes are read again on every call, so changes in the family manager show
                // up at once.
                List<LinkInfo> prefixes = new ArrayList<>();
                String picked;
                synchronized (pickedPrefixes) {
                    picked = pickedPrefixes.get(ruleType);
                }
                for (String prefix : ModulesManager.getFamilyUrlManager().getApiPrefixes()) {
                    LinkInfo link = new LinkInfo(prefix + path);
                    // For prefixes A, B and C with B picked, the list is B+path, A+path, C+path;
                    // with no pick the family order stays.
                    if (prefix.equals(picked)) {
                        prefixes.add(0, link);
                    } else {
                        prefixes.add(link);
                    }
                }
                return prefixes;
            }

            @Override
            public void setPickPrefix(Context context, LinkInfo linkInfo) {
                String prefix = linkInfo.getPrefix();
                synchronized (pickedPrefixes) {
                    // Strips as many trailing characters as the path has; for path "/v1/x" and
                    // link text "P1/v1/x" this leaves "P1", the form getPrefixes compares against.
                    pickedPrefixes.put(ruleType, prefix.substring(0, prefix.length() - path.length()));
                }
            }
        };
    }
}
