/*
 * Collects single-URL matchers that subclasses add to the protected list, and builds a fresh list
 * of their URLs on each call. The configuration is kept for subclasses.
 */
package com.garbelix.sdk.utils.modules.matcher;

import com.garbelix.sdk.GPCConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of URLs, one per matcher, in the order the matchers were added.
 */
public abstract class BaseURLsMatcher implements IURLsMatcher {

    protected GPCConfiguration configuration;

    protected List<IURLMatcher> matchers = new ArrayList<>();

    public BaseURLsMatcher(GPCConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public List<String> URLs() {
        List<String> urls = new ArrayList<>();
        for (IURLMatcher matcher : matchers) {
            urls.add(matcher.URL());
        }
        // An empty matcher list gives an empty result. Each call builds a new list, so callers can
        // change the returned list without affecting this matcher.
        return urls;
    }
}
