/*
 * Turns a compliance configuration's JSON into the restrictions for one kind of player.
 * restrictionsOf parses the JSON, picks the minors or the guest block, and copies that block's
 * window and duration into new restriction objects, choosing between the general and the holiday
 * duration.
 */
package com.garbelix.sdk.compliance

import com.garbelix.sdk.compliance.bean.GPCComplianceConfig
import com.garbelix.sdk.compliance.bean.GPCComplianceDurationRestriction
import com.garbelix.sdk.compliance.bean.GPCComplianceDurationRestrictionText
import com.garbelix.sdk.compliance.bean.GPCComplianceRestrictions
import com.garbelix.sdk.compliance.bean.GPCComplianceTimeRestriction
import com.garbelix.sdk.compliance.bean.GPCComplianceTimeRestrictionText

/**
 * The play restrictions of a compliance configuration.
 */
class GPCCompliance {

    /**
     * The restrictions that a compliance configuration (the JSON GPCComplianceConfig parses) puts on
     * minors (minor = true) or on guests: its play-time window and its daily play duration, the one of
     * legal holidays on a holiday. Null when the configuration does not parse or is off, or when its
     * block for these players is absent or off. Payment caps stay in the configuration.
     */
    fun restrictionsOf(configJson: String, minor: Boolean, holiday: Boolean): GPCComplianceRestrictions? {
        // Unparsable JSON and a configuration that is switched off both return null here, before
        // any block is looked at.
        val config = GPCComplianceConfig.parseFromJson(configJson) ?: return null
        if (!config.on) {
            return null
        }
        // Both branches reduce their block to the same triple, so the code below does not depend
        // on which block was chosen. The trailing elvis returns null when the chosen block is
        // absent or off.
        val block = if (minor) {
            config.minorsComplianceConfig?.takeIf { it.on }?.let { Triple(it.advanceNotice, it.periodAllowed, it.durationAllowed) }
        } else {
            config.guestComplianceConfig?.takeIf { it.on }?.let { Triple(it.advanceNotice, it.periodAllowed, it.durationAllowed) }
        } ?: return null
        val (advanceNotice, period, duration) = block
        val restrictions = GPCComplianceRestrictions(advanceNotice)
        // A block without a period leaves time null, and a block without a duration likewise
        // leaves duration null.
        restrictions.time = period?.let {
            GPCComplianceTimeRestriction().apply {
                start = it.from
                end = it.to
                text = GPCComplianceTimeRestrictionText(it.text.alert, it.text.executed, it.text.restricted)
            }
        }
        restrictions.duration = duration?.let {
            GPCComplianceDurationRestriction().apply {
                // Example: legalHolidays 180 and general 90 give 180 when holiday is true and 90
                // otherwise; the rotation and texts are the same either way.
                this.duration = if (holiday) it.legalHolidays else it.general
                rotation = it.rotation
                text = GPCComplianceDurationRestrictionText(it.text.alert, it.text.executed, it.text.restricted)
            }
        }
        return restrictions
    }
}
