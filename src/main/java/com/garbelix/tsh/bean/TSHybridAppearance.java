/*
 * A marker subclass that adds nothing to BaseAppearance's behaviour.
 */
package com.garbelix.tsh.bean;

import com.garbelix.operations.base.BaseAppearance;

public class TSHybridAppearance extends BaseAppearance {
}
