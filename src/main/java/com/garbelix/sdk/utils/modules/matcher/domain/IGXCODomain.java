package com.garbelix.sdk.utils.modules.matcher.domain;

import android.text.TextUtils;

import com.garbelix.sdk.utils.common.RootNameTable;

/**
 * Resolves the root domain lazily from RootNameTable and caches it.
 */
public class IGXCODomain implements IURLDomain {

    private static final String TAG = "IGXCODomain";

    protected static String sDomain;

    @Override
    public String domain() {
        // Static cache shared by all instances; an empty or null value triggers a fresh lookup, so
        // an empty result is retried on every call.
        if(TextUtils.isEmpty(sDomain)) {
            sDomain = RootNameTable.global();
        }
        return sDomain;
    }
}
