/*
 * Exercises the three web dialogs directly on a bare Activity, without starting the game: each is
 * shown, given a page with startLoad, then checked through Robolectric's WebView shadow for the
 * loaded URL, the title text and how links are routed. The link tests call the dialog's
 * WebViewClient by hand, since the shadow does not follow links itself. Links to another site go
 * to an ACTION_VIEW activity while links under the dialog's own site stay inside it.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.syvitia.android.deckheroesfr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    @Test
    public void webDialogLoadsThePageUnderItsTitleAndCloses() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        DialogWebView dialog = new DialogWebView(activity);
        dialog.show();

        dialog.startLoad("http://127.0.0.1:9/shop", "Shop");

        WebView web = dialog.findViewById(R.id.webViewSop);
        assertEquals("http://127.0.0.1:9/shop", shadowOf(web).getLastLoadedUrl());
        // The page gets a JsObject under the name "Android" for its scripts to call.
        assertTrue(shadowOf(web).getJavascriptInterface("Android") instanceof JsObject);
        assertEquals("Shop", ((TextView) dialog.findViewById(R.id.lblTitle)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.SoplayoutLoadBar).getVisibility());

        // The return button dismisses the dialog.
        dialog.findViewById(R.id.btnReturn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void webDialogOpensALinkToAnotherSiteOutsideItself() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        DialogWebView dialog = new DialogWebView(activity);
        dialog.show();
        dialog.startLoad("http://127.0.0.1:9/shop", "Shop");
        WebView web = dialog.findViewById(R.id.webViewSop);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A true return means the WebView leaves this link alone; the dialog starts it as an
        // outside activity.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.com/offer"));

        // the outside page goes to the browser, and the dialog keeps the shop page
        assertEquals("http://127.0.0.1:9/shop", shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/offer", browser.getDataString());

        // A link under the dialog's own site is loaded in place, replacing the shop page as the
        // last loaded URL.
        client.shouldOverrideUrlLoading(web, "http://127.0.0.1:9/shop/item");
        assertEquals("http://127.0.0.1:9/shop/item", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void browserDialogOpensALinkToAnotherSiteOutsideItself() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        DialogBrowserView dialog = new DialogBrowserView(activity);
        dialog.show();
        dialog.startLoad("http://127.0.0.1:9/event");
        WebView web = dialog.findViewById(R.id.browserView);
        WebViewClient client = shadowOf(web).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.com/offer"));

        // As in the web dialog, the event page stays loaded and the other site goes to an outside
        // activity.
        assertEquals("http://127.0.0.1:9/event", shadowOf(web).getLastLoadedUrl());
        assertEquals("https://www.example.com/offer", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void noticeWithoutTitleShowsTheNoticeTitle() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        DialogNoticeView dialog = new DialogNoticeView(activity);
        dialog.show();

        // This startLoad takes only the URL, so the title falls back to the NoticeTitle string
        // resource.
        dialog.startLoad("http://127.0.0.1:9/notice");

        WebView web = dialog.findViewById(R.id.noticeView);
        assertEquals("http://127.0.0.1:9/notice", shadowOf(web).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.NoticeTitle),
                ((TextView) dialog.findViewById(R.id.lblTitleNotice)).getText().toString());

        dialog.findViewById(R.id.btnReturnNotice).performClick();
        assertFalse(dialog.isShowing());
    }
}
