/*
 * Supplies one shared IURLService whose service() name is "community"; GameCommunityURLMatcher
 * uses it.
 */
package com.garbelix.operations.utils

import com.garbelix.operations.migrate.utils.modules.matcher.service.IURLService

class CommunityURLService private constructor() : IURLService {
    companion object {
        val instance: CommunityURLService = CommunityURLService()
    }

    override fun service(): String = "community"
}
