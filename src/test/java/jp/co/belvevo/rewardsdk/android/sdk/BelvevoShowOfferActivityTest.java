package jp.co.belvevo.rewardsdk.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.webkit.WebViewClient;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BelvevoShowOfferActivityTest {
    private static final String PAGE = "http://127.0.0.1:9/offers";
    private static final String TIMEOUT_PAGE = "file:///android_asset/belvevo_reward_sdk_show_offer_timeout.html";

    private static Intent offer() {
        return new Intent(RuntimeEnvironment.getApplication(), BelvevoShowOfferActivity.class)
                .putExtra(BelvevoShowOfferActivity.PARAM_KEY_REQUEST_URL, PAGE)
                .putExtra(BelvevoShowOfferActivity.PARAM_KEY_POST_DATA, "pCode=PUB1&dId=u")
                .putExtra(BelvevoShowOfferActivity.PARAM_KEY_ORIENTATION, Configuration.ORIENTATION_LANDSCAPE);
    }

    @Test
    public void showsTheOfferPageWithItsQueryInTheAskedOrientation() {
        BelvevoShowOfferActivity activity = Robolectric.buildActivity(BelvevoShowOfferActivity.class, offer()).setup().get();

        assertEquals(PAGE + "?pCode=PUB1&dId=u", shadowOf(activity.mWebView).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void pageThatDoesNotFinishLoadingGivesWayToTheTimeoutPageOnTheUiThread() throws Exception {
        BelvevoShowOfferActivity activity = Robolectric.buildActivity(BelvevoShowOfferActivity.class, offer()).setup().get();
        WebViewClient client = shadowOf(activity.mWebView).getWebViewClient();

        client.onPageStarted(activity.mWebView, PAGE, null);
        Field watchdog = client.getClass().getDeclaredField("t");
        watchdog.setAccessible(true);
        Thread thread = (Thread) watchdog.get(client);
        thread.interrupt(); // cuts the ten seconds short
        thread.join(5000);

        assertEquals(PAGE + "?pCode=PUB1&dId=u", shadowOf(activity.mWebView).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TIMEOUT_PAGE, shadowOf(activity.mWebView).getLastLoadedUrl());
    }

    @Test
    public void marketLinkOnADeviceWithoutAStoreKeepsTheOfferPage() {
        BelvevoShowOfferActivity activity = Robolectric.buildActivity(BelvevoShowOfferActivity.class, offer()).setup().get();
        // starting an activity no app answers fails, as on a device
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        assertTrue(shadowOf(activity.mWebView).getWebViewClient()
                .shouldOverrideUrlLoading(activity.mWebView, "market://details?id=com.example.game"));

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(PAGE + "?pCode=PUB1&dId=u", shadowOf(activity.mWebView).getLastLoadedUrl());
    }

    @Test
    public void withoutAPageToShowItClosesAtOnce() {
        Intent noUrl = new Intent(RuntimeEnvironment.getApplication(), BelvevoShowOfferActivity.class);

        BelvevoShowOfferActivity activity = Robolectric.buildActivity(BelvevoShowOfferActivity.class, noUrl).create().get();

        assertTrue(activity.isFinishing());
        assertNull(activity.mWebView);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
