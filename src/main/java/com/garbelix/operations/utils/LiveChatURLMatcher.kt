/*
 * Sets up UniversalFamilyURLMatcher for the "livechat" service over HTTPS. The provider given to
 * the base class supplies the family.
 */
package com.garbelix.operations.utils

import com.garbelix.operations.migrate.utils.modules.matcher.URLMatcherProvider
import com.garbelix.operations.migrate.utils.modules.matcher.UniversalFamilyURLMatcher
import com.garbelix.operations.migrate.utils.modules.matcher.scheme.HTTPSScheme
import com.garbelix.operations.migrate.utils.modules.matcher.scheme.IURLScheme
import com.garbelix.operations.migrate.utils.modules.matcher.service.IURLService

class LiveChatURLMatcher(provider: URLMatcherProvider) : UniversalFamilyURLMatcher(provider) {
    override fun scheme(): IURLScheme {
        // A fresh HTTPSScheme is returned on every call.
        return HTTPSScheme()
    }

    override fun service(): IURLService {
        return LiveChatURLService.instance
    }
}
