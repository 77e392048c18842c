/*
 * Checks what application start sets up. The intent model must be on, a receiver must be
 * registered for the configuration-synchronise broadcast, and SDKBackgroundUtil must keep a count
 * of started activities that tells foreground from background.
 */
package com.garbelix.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.garbelix.operations.base.RunningTimeConfiguration;
import com.garbelix.operations.utils.SDKBackgroundUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class OperationsSDKApplicationTest {

    /**
     * The game's start: the application, GlobalApplication, calls onApplicationCreate, then
     * setIntentModel(true).
     */
    @Test
    public void applicationStartRegistersSyncReceiverAndCountsStartedActivities() {
        Application application = RuntimeEnvironment.getApplication();

        // The test runner has already created the application, so what is checked here are the
        // effects of its start-up.
        assertTrue(RunningTimeConfiguration.getInstance().isIntentModel);
        boolean registered = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(application).getRegisteredReceivers()) {
            // A receiver counts only when it is the SDK's sync receiver and its filter has that
            // action.
            registered |= wrapper.broadcastReceiver instanceof OperationsSDKApplication.GPCSDK_SYNCHRONIZE
                    && wrapper.intentFilter.hasAction("GPC_APIGATEWAY_CONFIGRATION_SYNCHRONIZE");
        }
        assertTrue(registered);

        int before = SDKBackgroundUtil.getCount();
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        // Starting an activity raises the count by one and stopping it takes the count back down;
        // both are measured against the count before, not from zero.
        assertEquals(before + 1, SDKBackgroundUtil.getCount());
        assertTrue(SDKBackgroundUtil.isAppInForeground(application));
        game.pause().stop();
        assertEquals(before, SDKBackgroundUtil.getCount());
        game.destroy();
    }
}
