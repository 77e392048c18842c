/*
 * Holds a compliance duration limit, rotation count and optional text, defaulting to 0.0 and 1.
 */
package com.garbelix.sdk.compliance.bean

class GPCComplianceDurationRestriction {
    var text: GPCComplianceDurationRestrictionText? = null
    var duration = UNLIMITED
    var rotation = ROTATION_DEFAULT

    companion object {
        val UNLIMITED = 0.0
        val ROTATION_DEFAULT = 1
    }
}
