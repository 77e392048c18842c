/*
 * Immutable pair of a prefix and a weight, whose identity is the prefix alone.
 */
package com.garbelix.sdk.service.helper.prefixengine;

/**
 * One URL prefix of a service (scheme and host) with its weight.
 */
public class LinkInfo {

    private final String prefix;
    private final long weight;

    public LinkInfo(String prefix) {
        this(prefix, 0L);
    }

    public LinkInfo(String prefix, long weight) {
        this.prefix = prefix;
        this.weight = weight;
    }

    public String getPrefix() {
        return prefix;
    }

    @Override
    public boolean equals(Object o) {
        // Weight is ignored: two entries with the same prefix and different weights are equal, and
        // an entry with a null prefix equals no object.
        return o instanceof LinkInfo && prefix != null && prefix.equals(((LinkInfo) o).prefix);
    }

    @Override
    public int hashCode() {
        return prefix != null ? prefix.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "LinkInfo{prefix='" + prefix + "', weight=" + weight + "}";
    }
}
