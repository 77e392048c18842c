/*
 * Integer codes for agreementSigningStatusValue. The signing controller produces Postponed and
 * NotNeedRequest itself and stores a timestamp on Signed.
 */
package com.garbelix.sdk.agreementsigning

class GPCAgreementSigningStatusValue {
    companion object {

        const val GPCAgreementSigningStatusSigned = 1
        const val GPCAgreementSigningStatusShouldRenew = 2
        const val GPCAgreementSigningStatusShouldRenewButPostponed = 3
        const val GPCAgreementSigningStatusNotNeedRequest = 4

    }
}
