package com.garbelix.sdk.compliance.bean

/**
 * The texts of a play-time window: before it closes (alert), when it closes (executed) and outside
 * it (restricted).
 */
class GPCComplianceTimeRestrictionText(val alert: String, val executed: String, val restricted: String)
