/*
 * Shares one IURLService whose service() name is "prime"; PrimeMembershipURLMatcher returns it.
 */
package com.garbelix.operations.utils

import com.garbelix.operations.migrate.utils.modules.matcher.service.IURLService

class PrimeMembershipURLService private constructor() : IURLService {
    companion object {
        val instance: PrimeMembershipURLService = PrimeMembershipURLService()
    }

    override fun service(): String = "prime"
}
