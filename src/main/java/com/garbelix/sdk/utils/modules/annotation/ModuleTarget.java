/*
 * Runtime-retained annotation for classes that carries one required string value, readable through
 * reflection while the program runs.
 */
package com.garbelix.sdk.utils.modules.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ModuleTarget {
    String value();
}
