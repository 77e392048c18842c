/*
 * Checks the permission flow two ways under Robolectric. The first way uses the controller from
 * GPCSDKFundamental, which asks the system at once and maps the activity's forwarded result onto a
 * four-callback listener. The second uses a GPCEasyPermission built with a handle listener, which
 * shows its own explanation dialog before asking and a settings dialog after a refusal that can no
 * longer be asked again. Both tests record callback names in the shared events list and compare
 * the whole list at the end, so the order of callbacks is checked as well as which ones fired.
 */
package com.garbelix.sdk.permision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.garbelix.sdk.GPCSDKFundamental;
import com.garbelix.sdk.R;
import com.garbelix.sdk.permision.listener.OnRequestPermissionResultHandleListener;
import com.garbelix.sdk.permision.listener.OnRequestPermissionResultListener;
import com.garbelix.util.backgroundcheck.GPCBaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionsControllerTest {

    private static final String NOTIFICATIONS = Manifest.permission.POST_NOTIFICATIONS;

    /**
     * Filled by the listener callbacks in call order; JUnit makes a new test object per method, so
     * each test starts with it empty.
     */
    private final List<String> events = new ArrayList<>();
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Hands the Robolectric application to GPCBaseApplication before the activity or any SDK
        // object is created.
        GPCBaseApplication.onApplicationCreate(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The game's notification request: asked at once (its own UI), the answer forwarded by its activity. */
    @Test
    public void postNotificationsRequestReachesTheListener() {
        PermissionsController controller = new GPCSDKFundamental().getPermissionsController();
        OnRequestPermissionResultListener listener = new OnRequestPermissionResultListener() {
            public void onGotoPermissionSettingPage() { events.add("setting"); }
            public void onPermissionDenied() { events.add("denied"); }
            public void onPermissionDeniedAndNoAsked() { events.add("noAsked"); }
            public void onPermissionGranted() { events.add("granted"); }
        };
        // Robolectric grants nothing by default, so the notification permission starts out
        // missing.
        assertFalse(controller.hasPostNotificationsPermission(activity));

        controller.requestPostNotificationsPermission(activity, listener, null);
        // The controller asks the system directly, with no dialog of its own, so a request is
        // already recorded on the shadow activity right after the call.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The controller's own request code for this permission; an answer is only matched to the
        // request when it comes back with this code.
        assertEquals(4112, request.requestCode);
        assertEquals(NOTIFICATIONS, request.requestedPermissions[0]);
        // With a rationale showable, the denial counts as an ordinary refusal, so the expected
        // event is "denied" and not "noAsked".
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(NOTIFICATIONS, true);
        controller.onRequestPermissionResult(activity, 4112, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // another request's answer is not this one's
        controller.onRequestPermissionResult(activity, 7, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // Asks a second time; the request object recorded earlier is reused below for its
        // permission array, since both requests ask for the same single permission.
        controller.requestPostNotificationsPermission(activity, listener, null);
        // The result array alone does not change what the system reports, so the grant is also
        // applied to the shadow application for hasPostNotificationsPermission to read true
        // afterwards.
        shadowOf(app).grantPermissions(NOTIFICATIONS);
        controller.onRequestPermissionResult(activity, 4112, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // Exactly two events: the answer with code 7 added nothing, and neither the settings nor
        // the noAsked callback fired.
        assertEquals(List.of("denied", "granted"), events);
        assertTrue(controller.hasPostNotificationsPermission(activity));
        // Only the request text's first line, up to its newline, is fixed here; the rest is not
        // checked.
        assertTrue(controller.getPostNotificationsPermissionText().getRequestPermissionText().startsWith("Allow Deck Heroes to send you notifications?\n"));
    }

    /** The SDK's own dialogs: the request is explained first; a refusal for good offers the settings page. */
    @Test
    public void defaultUiExplainsTheRequestAndOffersTheSettingsPage() {
        // In this variant each callback gets the activity, the code and the permission list, and
        // the list's toString becomes part of the recorded event.
        GPCEasyPermission permission = new GPCEasyPermission.Builder().requestPermissionResultHandleListener(new OnRequestPermissionResultHandleListener() {
            public void onGotoPermissionSettingPage(Activity a, int code, List<String> permissions) { events.add("setting " + permissions); }
            public void onPermissionDenied(Activity a, int code, List<String> permissions) { events.add("denied " + permissions); }
            public void onPermissionDeniedAndNoAsked(Activity a, int code, List<String> permissions) { events.add("noAsked " + permissions); }
            public void onPermissionGranted(Activity a, int code, List<String> permissions) { events.add("granted " + permissions); }
        }).build();

        // Asking for the media permissions with request code 9 shows the explanation dialog first
        // instead of asking the system.
        permission.requestMediaPermission(activity, 9);
        Dialog explain = ShadowDialog.getLatestDialog();
        assertEquals("Allow Deck Heroes to access your photos and videos?", ((TextView) explain.findViewById(R.id.tv_title)).getText().toString());
        // Nothing is asked of the system until the player accepts the explanation.
        assertTrue(shadowOf(activity).getLastRequestedPermission() == null);
        // Accepting the explanation sends the real system request, which carries the caller's code
        // 9.
        explain.findViewById(R.id.tv_positive).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(9, request.requestCode);

        // Both media permissions are denied, and no rationale is set for them in the shadow
        // package manager. The denial therefore counts as refused without the chance to ask again,
        // which gives "noAsked" and then the settings dialog.
        permission.handlePermissionResult(activity, 9, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Dialog settings = ShadowDialog.getLatestDialog();
        assertEquals("Settings", ((TextView) settings.findViewById(R.id.tv_positive)).getText().toString());
        // Accepting the settings dialog reports "setting" and starts the app's details page.
        settings.findViewById(R.id.tv_positive).performClick();

        // The expected list text names images, then video, in the order the request holds them.
        String media = "[" + Manifest.permission.READ_MEDIA_IMAGES + ", " + Manifest.permission.READ_MEDIA_VIDEO + "]";
        assertEquals(List.of("noAsked " + media, "setting " + media), events);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // The settings intent points at this app through a package: URI built from its package
        // name.
        assertEquals("package:" + app.getPackageName(), started.getDataString());
    }
}
