/*
 * Robolectric checks of what application start leaves behind. They cover intent mode being on, a
 * synchronize receiver registered for the gateway-configuration action, and SDKBackgroundUtil
 * counting started activities. They also check that registering the receiver below API 33 requires
 * the app's own permission.
 */
package com.garbelix.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import com.garbelix.operations.base.RunningTimeConfiguration;
import com.garbelix.operations.utils.SDKBackgroundUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OperationsSDKApplicationTest {

    /**
     * The game's start: the application, GlobalApplication, calls onApplicationCreate, then
     * setIntentModel(true).
     */
    @Test
    public void applicationStartRegistersSyncReceiverAndCountsStartedActivities() {
        // Nothing here calls startup, so the assertions depend on the test application having
        // already run it.
        Application application = RuntimeEnvironment.getApplication();

        assertTrue(RunningTimeConfiguration.getInstance().isIntentModel);
        boolean registered = false;
        // ORs over every registered receiver, so a single matching one passes regardless of
        // registration order.
        for (ShadowApplication.Wrapper wrapper : shadowOf(application).getRegisteredReceivers()) {
            registered |= wrapper.broadcastReceiver instanceof OperationsSDKApplication.GPCSDK_SYNCHRONIZE
                    && wrapper.intentFilter.hasAction("GPC_APIGATEWAY_CONFIGRATION_SYNCHRONIZE");
        }
        assertTrue(registered);

        // Counting is relative to the starting value because the count is static and may not start
        // at zero.
        int before = SDKBackgroundUtil.getCount();
        // setup() runs create, start and resume, which should raise the count by exactly one.
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(before + 1, SDKBackgroundUtil.getCount());
        assertTrue(SDKBackgroundUtil.isAppInForeground(application));
        // Stopping returns the count to its start value. destroy() comes after the check so that
        // it cannot affect the result.
        game.pause().stop();
        assertEquals(before, SDKBackgroundUtil.getCount());
        game.destroy();
    }

    /**
     * Below API 33 the flag that keeps other apps out is not there: the receiver asks senders for
     * the app's own signature permission instead.
     */
    @Test
    public void belowApi33TheSyncReceiverTakesBroadcastsOnlyFromThisApp() {
        Application application = RuntimeEnvironment.getApplication();
        String permission = application.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
        shadowOf(application).grantPermissions(permission);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is faked as 32 only for the call. The finally block restores it even if
        // registration throws, so later tests see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            OperationsSDKApplication.registerBroadcastReceiver();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        java.util.List<ShadowApplication.Wrapper> receivers = shadowOf(application).getRegisteredReceivers();
        // Takes the last entry because the receiver list is in registration order and startup has
        // already added one.
        ShadowApplication.Wrapper newest = receivers.get(receivers.size() - 1);
        assertTrue(newest.broadcastReceiver instanceof OperationsSDKApplication.GPCSDK_SYNCHRONIZE);
        assertEquals(permission, newest.broadcastPermission);
    }
}
