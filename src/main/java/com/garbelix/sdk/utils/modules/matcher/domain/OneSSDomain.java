/*
 * Supplies the domain from RootNameTable.skyunion(), resolved on first use and kept in a static
 * field shared by all instances.
 */
package com.garbelix.sdk.utils.modules.matcher.domain;

import android.text.TextUtils;

import com.garbelix.sdk.utils.common.RootNameTable;

public class OneSSDomain implements IURLDomain {

    private static final String TAG = "OneSSDomain";

    protected static String sDomain;

    @Override
    public String domain() {
        // A null or empty cached value triggers a fresh lookup, so an empty result is looked up
        // again on the next call.
        if(TextUtils.isEmpty(sDomain)) {
            sDomain = RootNameTable.skyunion();
        }
        return sDomain;
    }

}
