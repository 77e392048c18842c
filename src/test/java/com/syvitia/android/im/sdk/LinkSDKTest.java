/*
 * Checks LinkSDK.openLiveChatService against packages installed through the package manager
 * shadow. If Link is installed at the minimum version, the request JSON goes unchanged to its
 * login activity. If Link is missing, the request's url opens as a view intent and a not-installed
 * code is reported. If Link is too old, or the link_id is empty, no activity starts and one code
 * per call is reported. The errors list gathers the codes in call order.
 */
package com.syvitia.android.im.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.syvitia.android.im.sdk.global.GlobalConst;
import com.syvitia.android.im.sdk.manager.ErrorCodeMng;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LinkSDKTest {
    /**
     * In these tests the URL is only placed into a view intent and compared.
     */
    private static final String REQUEST =
            "{\"url\":\"http://127.0.0.1:9/download\",\"link_id\":\"support-3\",\"args\":\"lang=fr\"}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> errors = new ArrayList<Integer>();

    private void open(String json) {
        LinkSDK.getInstance().openLiveChatService(app, (code, msg) -> errors.add(code), json);
    }

    private void installLink(int versionCode) {
        PackageInfo link = new PackageInfo();
        link.packageName = GlobalConst.LINK_PACKAGE_NAME;
        link.versionCode = versionCode;
        // Registers the package with the given versionCode so version lookups find it.
        shadowOf(app.getPackageManager()).installPackage(link);
    }

    @Test
    public void installedLinkOpensItsOnlineServiceWithTheRequest() {
        // The minimum version itself must be accepted.
        installLink(GlobalConst.MIN_VERSION);

        open(REQUEST);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GlobalConst.ACTION, started.getAction());
        assertEquals(GlobalConst.lINK_LOGIN_ACTIVITY, started.getComponent().getClassName());
        assertEquals(REQUEST, started.getStringExtra(GlobalConst.INTENT_DATA));
        assertEquals(new ArrayList<Integer>(), errors);
    }

    @Test
    public void missingLinkOpensItsDownloadPageAndReportsIt() {
        // No installLink call, so the package lookup finds nothing.
        open(REQUEST);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://127.0.0.1:9/download", started.getDataString());
        assertEquals(List.of(ErrorCodeMng.ERROR_CODE_LINK_NOT_INSTALL), errors);
    }

    @Test
    public void oldLinkOrRequestWithoutLinkIdOpensNothing() {
        // One below the minimum is rejected.
        installLink(GlobalConst.MIN_VERSION - 1);
        open(REQUEST);
        // Link is still installed at the old version, yet this call reports the link id error. The
        // empty link_id is therefore checked before the version.
        open("{\"url\":\"http://127.0.0.1:9/download\",\"link_id\":\"\"}");

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(List.of(ErrorCodeMng.ERROR_CODE_LINK_VERSION_LOWER, ErrorCodeMng.ERROR_CODE_PARAMS_ERROR_LINKID),
                errors);
    }
}
