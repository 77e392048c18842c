/*
 * Groups optional time, duration and purchase restrictions with an advance-notice string set at
 * construction and read through advanceNotice().
 */
package com.garbelix.sdk.compliance.bean

import com.garbelix.sdk.payment.bean.GPCPurchaseRestriction

class GPCComplianceRestrictions(advanceNotice: String) {
    var time: GPCComplianceTimeRestriction? = null
    var duration: GPCComplianceDurationRestriction? = null
    var purchase: GPCPurchaseRestriction? = null
    internal var advanceNotice: String

    init {
        this.advanceNotice = advanceNotice
    }

    fun advanceNotice(): String {
        return advanceNotice
    }
}
