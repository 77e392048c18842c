/*
 * Adds nothing to BaseAppearance; it gives web-app calls their own appearance type.
 */
package com.garbelix.webapp.bean;

import com.garbelix.operations.base.BaseAppearance;

public class WebAppAppearance extends BaseAppearance
{

}
