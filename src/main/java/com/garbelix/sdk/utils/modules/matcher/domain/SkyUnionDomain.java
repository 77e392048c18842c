/*
 * Returns RootNameTable.skyunion() afresh on every call, without caching.
 */
package com.garbelix.sdk.utils.modules.matcher.domain;

import com.garbelix.sdk.utils.common.RootNameTable;

public class SkyUnionDomain implements IURLDomain {

    @Override
    public String domain() {
        return RootNameTable.skyunion();
    }

}
