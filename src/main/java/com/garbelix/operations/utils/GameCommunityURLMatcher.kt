/*
 * Sets up UniversalFamilyURLMatcher for the community service, with the HTTPS scheme and
 * CommunityURLService.instance. The family comes from the URLMatcherProvider passed to the base
 * class.
 */
package com.garbelix.operations.utils

import com.garbelix.operations.migrate.utils.modules.matcher.URLMatcherProvider
import com.garbelix.operations.migrate.utils.modules.matcher.UniversalFamilyURLMatcher
import com.garbelix.operations.migrate.utils.modules.matcher.scheme.HTTPSScheme
import com.garbelix.operations.migrate.utils.modules.matcher.scheme.IURLScheme
import com.garbelix.operations.migrate.utils.modules.matcher.service.IURLService

class GameCommunityURLMatcher(provider: URLMatcherProvider) : UniversalFamilyURLMatcher(provider) {
    override fun scheme(): IURLScheme {
        // A new HTTPSScheme is built on each call.
        return HTTPSScheme()
    }

    override fun service(): IURLService {
        return CommunityURLService.instance
    }
}
