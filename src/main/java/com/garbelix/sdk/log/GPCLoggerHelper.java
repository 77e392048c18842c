/*
 * Builds the upload URLs for login and ad logs from three parts: the HTTP head from GPCURLHelper,
 * "collect." plus a region plus the shared domain, and a PHP path. The region comes from the IDC.
 * For TW, a configured family of FANTASY_PLUS switches to a fixed alternative host. Both methods
 * read the domain from a static field set once from GPCConstant.
 */
package com.garbelix.sdk.log;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.utils.common.GPCConstant;
import com.garbelix.sdk.utils.common.GPCURLHelper;
import com.garbelix.sdk.utils.modules.matcher.domain.IURLDomain;

public class GPCLoggerHelper {

    // region Variable

    private static IURLDomain urlDomain = GPCConstant.sIGXDomain;

    // endregion Variable

    // region Public

    public static String ADXLogAPI(GPCSDKConstant.GPCIDC idc) {
        // Example: EU gives head + "collect.eu." + domain + "/adlog.php". An IDC outside the four
        // cases leaves url at its initial value, and a null idc throws NullPointerException at the
        // switch.
        String url = "";
        switch (idc) {
            case SND:
                url = GPCURLHelper.getHttpHead() + "collect.snd." + urlDomain.domain() + "/adlog.php";
                break;
            case TW:
                // Only the TW branch reads the global configuration, so the configuration must be
                // set up before a TW URL is requested.
                if (GPCConfigurationManager.sharedInstance().configuration().getFamily() == GPCSDKConstant.GPCFamily.FANTASY_PLUS) {
                    url = GPCURLHelper.getHttpHead() + "collect.alt.example/adlog.php";
                } else {
                    url = GPCURLHelper.getHttpHead() + "collect.tw." + urlDomain.domain() + "/adlog.php";
                }
                break;
            case SG:
                url = GPCURLHelper.getHttpHead() + "collect.sg." + urlDomain.domain() + "/adlog.php";
                break;
            case EU:
                url = GPCURLHelper.getHttpHead() + "collect.eu." + urlDomain.domain() + "/adlog.php";
                break;
        }

        return url;
    }

    public static String loginLogAPI(GPCSDKConstant.GPCIDC idc) {
        // Chooses the host the same way as ADXLogAPI but ends in /loginlog.php; keep the two
        // switches in step when adding a region.
        String url = "";
        switch (idc) {
            case SND:
                url = GPCURLHelper.getHttpHead() + "collect.snd." + urlDomain.domain() + "/loginlog.php";
                break;
            case TW:
                if (GPCConfigurationManager.sharedInstance().configuration().getFamily() == GPCSDKConstant.GPCFamily.FANTASY_PLUS) {
                    url = GPCURLHelper.getHttpHead() + "collect.alt.example/loginlog.php";
                } else {
                    url = GPCURLHelper.getHttpHead() + "collect.tw." + urlDomain.domain() + "/loginlog.php";
                }
                break;
            case SG:
                url = GPCURLHelper.getHttpHead() + "collect.sg." + urlDomain.domain() + "/loginlog.php";
                break;
            case EU:
                url = GPCURLHelper.getHttpHead() + "collect.eu." + urlDomain.domain() + "/loginlog.php";
                break;
        }

        return url;
    }

    // endregion Public
}
