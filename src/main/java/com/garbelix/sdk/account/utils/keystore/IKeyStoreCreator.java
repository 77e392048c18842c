/*
 * Creates or finds a secret key for an alias after a one-time init; either step may throw.
 */
package com.garbelix.sdk.account.utils.keystore;

import android.content.Context;

import java.security.Key;

/**
 * Gives the secret keys of KeystoreStorage, by alias.
 */
public interface IKeyStoreCreator {

    void init() throws Exception;

    Key getKey(Context context, String alias) throws Exception;
}
