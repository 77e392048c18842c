/*
 * A contract for a source of a list of URL strings.
 */
package com.garbelix.sdk.utils.modules.matcher;

import java.util.List;

public interface IURLsMatcher {

    List<String> URLs();
}
