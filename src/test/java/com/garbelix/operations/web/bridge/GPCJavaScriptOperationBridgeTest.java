/*
 * Drives the web panel's JavaScript bridge end to end. The ticket panel is opened from a game
 * activity, and a page call to OPS.UnreadMessage is fed into the bridge interface. The test then
 * checks that the notice hub listener got the count and that the page got an answer script for its
 * response handler. To read the answer, the test undoes the script's Base64 and URL encoding.
 */
package com.garbelix.operations.web.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.garbelix.noticehub.GPCNoticeHub;
import com.garbelix.operations.OperationsSDK;
import com.garbelix.operations.OperationsSDKApplication;
import com.garbelix.operations.TestProxy;
import com.garbelix.operations.base.BaseWebActivity;
import com.garbelix.operations.sdk.R;
import com.garbelix.webapp.ui.CommonWebAppController;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GPCJavaScriptOperationBridgeTest {

    /**
     * The JSON a bridge script carries: javascript:GPCJavaScriptBridge_NativeToJS('base64').
     */
    private static JSONObject pageMessage(String script) throws Exception {
        // The payload is the text between the first and the last single quote of the script.
        String base64 = script.substring(script.indexOf('\'') + 1, script.lastIndexOf('\''));
        // Decoding goes in this order: Base64 bytes, then UTF-8 text, then URL decoding, then
        // JSON.
        return new JSONObject(URLDecoder.decode(new String(Base64.decode(base64, Base64.NO_WRAP), "UTF-8"), "UTF-8"));
    }

    @Test
    public void pageCallReachesItsHandlerAndIsAnswered() throws Exception {
        OperationsSDKApplication.onApplicationCreate(RuntimeEnvironment.getApplication());
        OperationsSDK.sharedInstance().setProxy(new TestProxy("10510001", "77", "sso-77"));
        final List<String> counts = new ArrayList<>();
        OperationsSDK.sharedInstance().getNoticeHub().setNoticeHubListener(new GPCNoticeHub.Listener() {
            @Override
            public void onNoticeCountChanged(String webAppId, int count) {
                counts.add(webAppId + ":" + count);
            }

            @Override
            public void onNoticeTriggered() {
            }
        });
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        OperationsSDK.sharedInstance().ticketService().showPanel(game);
        ActivityController<CommonWebAppController> panel =
                Robolectric.buildActivity(CommonWebAppController.class, shadowOf(game).getNextStartedActivity()).setup();
        WebView webView = panel.get().findViewById(R.id.wv_tsh);

        // This is the object the WebView exposes to the page under the bridge namespace; calling
        // it directly acts as the page would.
        BaseWebActivity.JavaScriptInterface page =
                (BaseWebActivity.JavaScriptInterface) shadowOf(webView).getJavascriptInterface(BaseWebActivity.JS_NAMESPACE);
        // The parameter num 3 must come out as a count of 3 for "ticket", and cb-1 is the id the
        // answer must be addressed to.
        page.JSToNative("{\"handler\":\"OPS.UnreadMessage\",\"parameter\":{\"num\":3},\"responseHandler\":\"cb-1\"}");
        // Runs the pending main-looper tasks, so the handler's effects and its answer are in place
        // before checking.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[ticket:3]", counts.toString());
        String script = shadowOf(webView).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:GPCJavaScriptBridge_NativeToJS('"));
        JSONObject answer = pageMessage(script);
        assertEquals("cb-1", answer.getString("handler"));
        // The answer goes to the page's responseHandler id, with error code 0 inside its
        // parameter.
        assertEquals(0, answer.getJSONObject("parameter").getJSONObject("error").getInt("code"));
        panel.pause().stop().destroy();
    }
}
