/*
 * Serves a fixed list of gateway prefixes as URLs, copying the list on the way in and out so later
 * changes on one side do not reach the other.
 */
package com.garbelix.sdk.utils.modules.familyurl;

import com.garbelix.sdk.utils.modules.matcher.IURLsMatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The API gateway prefixes of the family's local config.
 */
public class FamilyApisUrlMatcher implements IURLsMatcher {

    private final List<String> urls;

    public FamilyApisUrlMatcher(List<String> urls) {
        // A null list gives an empty matcher instead of a failure.
        this.urls = urls != null ? new ArrayList<>(urls) : new ArrayList<String>();
    }

    @Override
    public List<String> URLs() {
        return new ArrayList<>(urls);
    }
}
