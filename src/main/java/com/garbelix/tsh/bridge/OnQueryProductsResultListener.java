/*
 * A callback that returns a product query outcome as a code, the products as JSON, and a sub-code.
 */
package com.garbelix.tsh.bridge;

import org.json.JSONArray;

public interface OnQueryProductsResultListener {

    /**
     * @param code 100101 success, 100102 failure, 100103 unfinished transactions exist
     */
    void onQueried(int code, JSONArray products, int subCode);
}
