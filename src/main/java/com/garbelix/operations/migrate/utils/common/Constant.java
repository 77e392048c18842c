/*
 * Holds names of stored fields from earlier data formats.
 */
package com.garbelix.operations.migrate.utils.common;

/**
 * Names used by earlier versions.
 */
public class Constant {

    /**
     * Methods, not constants, hand out these names.
     */
    public static class DEPRECATED_FIELD {

        /**
         * The key the user id was stored under with a purchase's payload.
         */
        public static String getP6() {
            return "u_id";
        }
    }
}
