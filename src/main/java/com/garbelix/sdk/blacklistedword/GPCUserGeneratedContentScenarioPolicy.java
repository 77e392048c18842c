/*
 * fromJSON builds a table of scenario to policy type once from the platform's JSON, and later
 * lookups are answered from that table. A lookup falls back in two steps, so every scenario name
 * gets a type and none gives null.
 */
package com.garbelix.sdk.blacklistedword;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * The user's policy type per scenario, as the platform answers it: {"chat":"strict","default":"none"}.
 * Unknown type names count as Strict.
 */
public class GPCUserGeneratedContentScenarioPolicy {

    private final Map<String, GPCUserGeneratedContentConst.GPCUserGeneratedContentPolicyType> policies = new HashMap<>();

    public static GPCUserGeneratedContentScenarioPolicy fromJSON(JSONObject json) {
        GPCUserGeneratedContentScenarioPolicy policy = new GPCUserGeneratedContentScenarioPolicy();
        for (Iterator<String> scenarios = json.keys(); scenarios.hasNext(); ) {
            String scenario = scenarios.next();
            // The text is lowercased with a fixed locale so the match ignores case on every
            // device. NONE and None both give None; any other text, including empty text or a
            // number's text, gives Strict.
            String type = json.optString(scenario).toLowerCase(Locale.US);
            policy.policies.put(scenario, "none".equals(type) ? GPCUserGeneratedContentConst.GPCUserGeneratedContentPolicyType.None
                    : GPCUserGeneratedContentConst.GPCUserGeneratedContentPolicyType.Strict);
        }
        return policy;
    }

    /**
     * The type for the scenario; a scenario without its own takes the default scenario's, and
     * Strict when there is none.
     */
    public GPCUserGeneratedContentConst.GPCUserGeneratedContentPolicyType getPolicyType(String scenario) {
        // Example: if only chat mapped to None is stored, chat gives None. A guild lookup finds
        // neither its own entry nor a DEFAULT entry, so it gives Strict.
        GPCUserGeneratedContentConst.GPCUserGeneratedContentPolicyType type = policies.get(scenario);
        if (type == null) {
            type = policies.get(GPCUserGeneratedContentConst.GPCUserGeneratedContentScenarioName.DEFAULT);
        }
        return type == null ? GPCUserGeneratedContentConst.GPCUserGeneratedContentPolicyType.Strict : type;
    }
}
