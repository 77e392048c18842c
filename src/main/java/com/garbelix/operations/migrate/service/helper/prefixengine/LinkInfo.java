/*
 * Immutable wrapper around one gateway prefix. toString returns the prefix itself, so it can be
 * joined into strings directly.
 */
package com.garbelix.operations.migrate.service.helper.prefixengine;

public class LinkInfo {

    private final String prefix;

    public LinkInfo(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }

    @Override
    public String toString() {
        return prefix;
    }
}
