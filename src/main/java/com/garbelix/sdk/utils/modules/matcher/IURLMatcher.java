/*
 * A contract for a source of exactly one URL string.
 */
package com.garbelix.sdk.utils.modules.matcher;

public interface IURLMatcher {

    String URL();
}
