/*
 * Checks that a link-one message whose JSON carries m_web_app and count reaches the notice hub
 * listener as a count change. It also checks that a payload that is not JSON is rejected without
 * calling the listener.
 */
package com.garbelix.noticehub.extended;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garbelix.noticehub.GPCNoticeHub;
import com.garbelix.operations.OperationsSDK;
import com.garbelix.operations.OperationsSDKApplication;
import com.garbelix.operations.TestProxy;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoticeHubModuleTest {

    @Test
    public void linkOneMessageReachesTheNoticeHubListener() {
        OperationsSDKApplication.onApplicationCreate(RuntimeEnvironment.getApplication());
        // Supplies the game and user ids to the SDK through TestProxy.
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

        assertTrue(OperationsSDK.sharedInstance().didReceiveLinkOneMessage(7, "{\"m_web_app\":\"ticket\",\"count\":2}"));
        // The payload is not JSON, so the call returns false and no count is added.
        assertFalse(OperationsSDK.sharedInstance().didReceiveLinkOneMessage(7, "not json"));

        // Only the valid message is recorded, as web app "ticket" with count 2.
        assertEquals("[ticket:2]", counts.toString());
    }
}
