/*
 * Shares one IURLService whose service() name is "cs-ticket"; TSHURLMatcher returns it.
 */
package com.garbelix.operations.utils

import com.garbelix.operations.migrate.utils.modules.matcher.service.IURLService

class TSHTicketURLService  private constructor(): IURLService {

    companion object {
        val instance: TSHTicketURLService = TSHTicketURLService()
    }

    override fun service(): String {
        return "cs-ticket"
    }
}
