/*
 * Adds no behaviour to GPCServerListModel; only its distinct type sets the gateway's weighted list
 * apart.
 */
package com.garbelix.sdk.service.helper.prefixengine;

import android.content.Context;

/**
 * The API gateway's server list, whose prefixes carry weights.
 */
public class ServerListModelLinkImpl extends GPCServerListModel {

    public ServerListModelLinkImpl(Context context, String storeName) {
        super(context, storeName);
    }
}
