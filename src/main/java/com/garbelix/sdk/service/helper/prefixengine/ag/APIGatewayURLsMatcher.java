/*
 * Supplies the list of API gateway base URLs by picking one of two inner matchers once, at
 * construction, from the configuration's family, and delegating URLs() to it. The SKY_UNION family
 * gets root-table URLs plus a fixed fallback host. Every other family gets apis-dsa and apis hosts
 * built by UniversalFamilyURLMatcher over HTTPS and HTTP. Each inner class only fills the matchers
 * list it inherits from BaseURLsMatcher, and turning that list into URLs is left to the base
 * class.
 */
package com.garbelix.sdk.service.helper.prefixengine.ag;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.utils.common.RootNameTable;
import com.garbelix.sdk.utils.modules.matcher.BaseURLsMatcher;
import com.garbelix.sdk.utils.modules.matcher.IURLMatcher;
import com.garbelix.sdk.utils.modules.matcher.IURLsMatcher;
import com.garbelix.sdk.utils.modules.matcher.UniversalFamilyURLMatcher;
import com.garbelix.sdk.utils.modules.matcher.scheme.HTTPSScheme;
import com.garbelix.sdk.utils.modules.matcher.scheme.HTTPScheme;
import com.garbelix.sdk.utils.modules.matcher.scheme.IURLScheme;
import com.garbelix.sdk.utils.modules.matcher.service.IURLService;
import com.garbelix.sdk.utils.modules.matcher.service.NormalURLService;

import java.util.List;

public class APIGatewayURLsMatcher implements IURLsMatcher {
    /**
     * Chosen once in the constructor, so a later change to the configuration's family does not
     * switch matchers.
     */
    private IURLsMatcher urlsMatcher;

    // region / constructor /

    public APIGatewayURLsMatcher(GPCConfiguration configuration) {
        if (configuration.getFamily() == GPCSDKConstant.GPCFamily.SKY_UNION) {
            urlsMatcher = new RootTableURLsMatcher(configuration);
        } else {
            urlsMatcher = new DefaultURLsMatcher(configuration);
        }
    }

    // endregion //

    // region / override /

    @Override
    public List<String> URLs() {
        // Pure delegation; the result comes from whichever matcher the constructor picked.
        return urlsMatcher.URLs();
    }

    // endregion //

    // region // default URL matcher //

    private static class DefaultURLsMatcher extends BaseURLsMatcher {

        /**
         * These initializers run after super(configuration) returns, so configuration is the
         * member inherited from BaseURLsMatcher. Each anonymous matcher supplies only a scheme and
         * a service name and leaves the host to UniversalFamilyURLMatcher.
         */
        private IURLMatcher httpsDsaMatcher = new UniversalFamilyURLMatcher(configuration) {
            @Override
            public IURLScheme scheme() {
                return new HTTPSScheme();
            }

            @Override
            public IURLService service() {
                return new NormalURLService("apis-dsa");
            }
        };

        private IURLMatcher httpDsaMatcher = new UniversalFamilyURLMatcher(configuration) {
            @Override
            public IURLScheme scheme() {
                return new HTTPScheme();
            }

            @Override
            public IURLService service() {
                return new NormalURLService("apis-dsa");
            }
        };

        private IURLMatcher httpsApisMatcher = new UniversalFamilyURLMatcher(configuration) {
            @Override
            public IURLScheme scheme() {
                return new HTTPSScheme();
            }

            @Override
            public IURLService service() {
                return new NormalURLService("apis");
            }
        };

        private IURLMatcher httpApisMatcher = new UniversalFamilyURLMatcher(configuration) {
            @Override
            public IURLScheme scheme() {
                return new HTTPScheme();
            }

            @Override
            public IURLService service() {
                return new NormalURLService("apis");
            }
        };

        public DefaultURLsMatcher(GPCConfiguration configuration) {
            super(configuration);
            // Insertion order puts both HTTPS matchers before the HTTP ones, with apis-dsa ahead
            // of apis within each scheme.
            matchers.add(httpsDsaMatcher);
            matchers.add(httpsApisMatcher);
            matchers.add(httpDsaMatcher);
            matchers.add(httpApisMatcher);
        }
    }

    // endregion //

    // region // root name table URL matcher //

    private static class RootTableURLsMatcher extends BaseURLsMatcher {

        /**
         * The host is built on every URL() call from RootNameTable.skyunion() rather than stored,
         * so it follows whatever that method returns at the time.
         */
        private IURLMatcher rootDsaMatcher = new IURLMatcher() {
            @Override
            public String URL() {
                return "https://apis-dsa." + RootNameTable.skyunion();
            }
        };

        private IURLMatcher rootApisMatcher = new IURLMatcher() {
            @Override
            public String URL() {
                return "https://apis." + RootNameTable.skyunion();
            }
        };

        /**
         * A fixed host that does not depend on the root name table, added last.
         */
        private IURLMatcher fallbackDsaMatcher = new IURLMatcher() {
            @Override
            public String URL() {
                return "https://apis-dsa.publisher.example";
            }
        };

        public RootTableURLsMatcher(GPCConfiguration configuration) {
            super(configuration);
            matchers.add(rootDsaMatcher);
            matchers.add(rootApisMatcher);
            matchers.add(fallbackDsaMatcher);
        }

    }

    //endregion //
}
