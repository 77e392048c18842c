package com.garbelix.sdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Provides notation to fields in doc dtos.
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface FiledDocItem {

    /**
     * field description
     *
     * @return returns field description
     */
    String description() default "";

    /**
     * flag of not null.
     *
     * @return returns the flag of not null.
     */
    boolean isNotNull() default false;

}
