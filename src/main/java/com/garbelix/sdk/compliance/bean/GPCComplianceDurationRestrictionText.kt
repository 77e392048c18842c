package com.garbelix.sdk.compliance.bean

/**
 * The texts of a daily play duration: before it runs out (alert), when it runs out (executed) and
 * once it has (restricted).
 */
class GPCComplianceDurationRestrictionText(val alert: String, val executed: String, val restricted: String)
