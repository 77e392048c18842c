/*
 * Drives the passport login from a game screen to the passport web page and back through
 * onActivityResult. openLoginPage starts the login, takes the intent it launched for a result, and
 * opens the web activity with that intent. Each test then makes the page's WebViewClient see
 * either a load error or the result URL. The activity's result code and intent are handed to the
 * manager by hand, as the game screen would pass them on, and the listener's exception and token
 * result are checked.
 */
package com.garbelix.sdk.account.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.account.passport.bean.GPCPassportTokenResult;
import com.garbelix.sdk.account.passport.view.GPCPassportWebViewActivity;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.backgroundcheck.GPCBaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GPCPassportLoginManagerTest {

    @Before
    public void startApplication() {
        GPCBaseApplication.onApplicationCreate(RuntimeEnvironment.getApplication());
        ModulesManager.onPreInit(RuntimeEnvironment.getApplication(), GPCConfigurationManager.sharedInstance().configuration());
    }

    /**
     * A fixed GET request with no headers, redirect or gesture, marked as for the main frame so
     * the error concerns the page itself, not one of its resources.
     */
    private static WebResourceRequest mainFrame(final String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    /** Starts a login from a game screen and opens the passport page it asks for; the outcome lands in error and result. */
    private static ActivityController<GPCPassportWebViewActivity> openLoginPage(GPCPassportLoginManager manager,
            AtomicReference<GPCException> error, AtomicReference<GPCPassportTokenResult> result) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Started with the manager's own request code, so the later onActivityResult call matches
        // it.
        manager.login(GPCPassportLoginManager.REQUEST_CODE_LOGIN, game, (exception, tokenResult) -> {
            error.set(exception);
            result.set(tokenResult);
        });

        // Robolectric records the activity the game asked to start for a result; its intent
        // carries what the manager put in to open the page.
        Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
        // setup runs create, start and resume, so the page has loaded its first URL before the
        // test looks.
        return Robolectric.buildActivity(GPCPassportWebViewActivity.class, started).setup();
    }

    @Test
    public void loginPageThatFailsToLoadEndsTheLoginWithAnError() {
        GPCPassportLoginManager manager = new GPCPassportLoginManager();
        final AtomicReference<GPCException> error = new AtomicReference<>();
        final AtomicReference<GPCPassportTokenResult> result = new AtomicReference<>();
        ActivityController<GPCPassportWebViewActivity> screen = openLoginPage(manager, error, result);
        WebView page = screen.get().webViewLayout.getWebView();
        // The first URL loaded is the sign-in entry page.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("/embed/entry?scenario=sign_in&for_audting=0"));

        // The error is reported for the login page the entry leads to, not the entry page itself,
        // so a failure on a later main-frame page also ends the login.
        String loginPage = shadowOf(page).getLastLoadedUrl().replace("embed/entry", "embed/login/index");
        shadowOf(page).getWebViewClient().onReceivedError(page, mainFrame(loginPage), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "host lookup";
            }
        });

        // The activity ends itself and sets the failed result code.
        assertTrue(screen.get().isFinishing());
        ShadowActivity shadow = shadowOf(screen.get());
        assertEquals(GPCPassportLoginManager.RESULT_CODE_FAILED, shadow.getResultCode());
        // Hands the activity's result back, as the game's own result callback would.
        manager.onActivityResult(GPCPassportLoginManager.REQUEST_CODE_LOGIN, shadow.getResultCode(), shadow.getResultIntent());
        // A failed load gives this readable code and no token result.
        assertEquals("114105-114107", error.get().getReadableUniqueCode());
        assertNull(result.get());
    }

    /** The page ends on its result URL: a message holding an encoded "&" still leaves a successful login with its token. */
    @Test
    public void successfulLoginIsReportedWhenTheMessageHoldsAnAmpersand() {
        GPCPassportLoginManager manager = new GPCPassportLoginManager();
        final AtomicReference<GPCException> error = new AtomicReference<>();
        final AtomicReference<GPCPassportTokenResult> result = new AtomicReference<>();
        ActivityController<GPCPassportWebViewActivity> screen = openLoginPage(manager, error, result);
        WebView page = screen.get().webViewLayout.getWebView();
        // replaceAll drops the entry path with its whole query, e.g.
        // ".../embed/entry?scenario=sign_in..." becomes ".../embed/result", and then the result
        // query is appended.
        String resultPage = shadowOf(page).getLastLoadedUrl().replaceAll("embed/entry.*", "embed/result")
                + "?code=0&msg=Welcome%20to%20Sword%20%26%20Shield&token=passport-token&is_new_user=1";
        // The result URL is caught as a navigation, not loaded.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, resultPage);

        assertTrue(screen.get().isFinishing());
        ShadowActivity shadow = shadowOf(screen.get());
        assertEquals(GPCPassportLoginManager.RESULT_CODE_SUCEESS, shadow.getResultCode());
        manager.onActivityResult(GPCPassportLoginManager.REQUEST_CODE_LOGIN, shadow.getResultCode(), shadow.getResultIntent());
        // Success still hands the listener an exception object, one with isNone true.
        assertTrue(error.get().isNone());
        assertEquals("passport-token", result.get().getToken());
        // is_new_user=1 in the URL is reported as a newly created account.
        assertTrue(result.get().isAccountNewlyCreated());
    }
}
