/*
 * Abstract guest identity: subclasses store and read an identifier, may throw while doing so, and
 * give a readable form.
 */
package com.garbelix.sdk.account;

/**
 * A guest user, known by an identifier instead of an account.
 */
public abstract class GPCGuest {

    protected String identifier;

    public abstract String getIdentifier() throws Exception;

    public abstract String getReadableIdentifier();

    public abstract void setIdentifier(String value) throws Exception;
}
