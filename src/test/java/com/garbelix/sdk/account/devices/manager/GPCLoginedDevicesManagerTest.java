/*
 * Checks that the logged-in devices panel is not shown when there is no session, even with a null
 * listener. Setup builds the application and modules, then clears the shared session so no token
 * can be found.
 */
package com.garbelix.sdk.account.devices.manager;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.backgroundcheck.GPCBaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GPCLoginedDevicesManagerTest {

    @Before
    public void startApplication() {
        GPCBaseApplication.onApplicationCreate(RuntimeEnvironment.getApplication());
        ModulesManager.onPreInit(RuntimeEnvironment.getApplication(), GPCConfigurationManager.sharedInstance().configuration());
        GPCSessionManager.sharedInstance().onDestroy();
    }

    /** With nobody logged in there is no token, so the panel stays closed, also for a game that passes no listener. */
    @Test
    public void panelWithoutATokenStaysClosedWhenNoListenerWasGiven() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GPCLoginedDevicesManager manager = new GPCLoginedDevicesManager();

        // A null listener must be accepted here, with nothing to report the missing token to.
        manager.showPanel(game, null);

        // Reads the panel field directly, which works because this test shares the manager's
        // package.
        assertFalse(manager.panel.isShowing());
    }
}
