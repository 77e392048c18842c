/*
 * Shares one IURLService whose service() name is "goto"; GotoURLMatcher uses it.
 */
package com.garbelix.operations.utils

import com.garbelix.operations.migrate.utils.modules.matcher.service.IURLService

class GotoURLService private constructor() : IURLService {
    companion object {
        val instance: GotoURLService = GotoURLService()
    }

    override fun service(): String = "goto"
}
