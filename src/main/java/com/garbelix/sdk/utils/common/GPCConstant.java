/*
 * Holds shared constants: the current URL domain objects, an old storage name read only for
 * migration, and generators of preference file names. The file names are built from a type.
 */
package com.garbelix.sdk.utils.common;

import com.garbelix.sdk.utils.modules.matcher.domain.IGXCODomain;
import com.garbelix.sdk.utils.modules.matcher.domain.IURLDomain;
import com.garbelix.sdk.utils.modules.matcher.domain.SUCODomain;

public class GPCConstant {

    /**
     * Public, static and not final, so it can be replaced at runtime, and GPCURLHelper reads it on
     * every URL it builds.
     */
    public static IURLDomain sIGXDomain = new IGXCODomain();

    @Deprecated
    public static IURLDomain sSUDomain = new SUCODomain();

    /**
     * Names that earlier versions stored data under; read only to carry that data over.
     */
    public static class DEPRECATED_FIELD {

        public static String getP9() {
            return "gpc_device_file";
        }
    }

    /**
     * Names of the preference files kept by the SDK.
     */
    public static class PERSISTENCE_FILE_NAME {

        /**
         * The type is appended through string concatenation, so type 3 gives
         * gpcsdk_event_collection_flushing_cycle_3. Each type therefore gets its own file, and a
         * null type appends the text null.
         */
        public static String EVENT_COLLECTION_FLUSHING_CYCLE(Object type) {
            return "gpcsdk_event_collection_flushing_cycle_" + type;
        }

        /**
         * Same scheme as the flushing cycle name, with the volume prefix.
         */
        public static String EVENT_COLLECTION_VOLUME(Object type) {
            return "gpcsdk_event_collection_volume_" + type;
        }
    }
}
