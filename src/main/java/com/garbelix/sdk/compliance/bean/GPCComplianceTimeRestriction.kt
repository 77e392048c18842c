/*
 * Holds a daily allowed window's hour:minute bounds and optional display text.
 */
package com.garbelix.sdk.compliance.bean

class GPCComplianceTimeRestriction {
    var start = ""
    var end = ""
    var text: GPCComplianceTimeRestrictionText? = null
}
