/*
 * A single getter supplying the family a URL matcher takes its domain from.
 */
package com.garbelix.operations.migrate.utils.modules.matcher;

import com.garbelix.operations.migrate.SDKConstant;

/**
 * Tells a URL matcher which family's domain to use.
 */
public interface URLMatcherProvider {

    SDKConstant.Family getFamily();
}
