/*
 * Records where the current item list was loaded from, or NONE if it was not loaded.
 */
package com.garbelix.sdk.payment.flow.cache;

/**
 * Where the loaded items came from.
 */
public enum ITEMS_SOURCE {
    NONE, LOADED_FROM_CACHE, LOADED_FROM_NETWORK
}
