/*
 * Asks for notification and media runtime permissions and turns the system's answer into one of
 * four listener callbacks. A request call records its request code and whether it was for media.
 * It reports granted at once when everything is already held, and otherwise calls
 * Activity.requestPermissions, possibly behind an explaining dialog. The host activity must pass
 * its onRequestPermissionsResult to handlePermissionResult, which sorts each refused permission
 * and may show a second dialog that leads to the app's settings page. The listener, the UI
 * configuration and the last request's state are mutable fields of one instance, normally the
 * lazily created shared one.
 */
package com.garbelix.operations.permision;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.garbelix.operations.permision.listener.OnRequestPermissionResultHandleListener;
import com.garbelix.operations.permision.listener.OnRequestPermissionResultListener;
import com.garbelix.operations.permision.ui.GPCPermissionDialogInfo;
import com.garbelix.operations.permision.ui.GPCPermissionUIConfiguration;
import com.garbelix.operations.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests for notifications and media. In the default UI mode a request is
 * explained in a dialog first, and a "don't ask again" refusal offers the settings page. Only the
 * result of the last request (by its request code) is handled.
 */
public class GPCEasyPermission {

    private static final String TAG = "GPCEasyPermission";

    private static final int NOTIFICATION_REQUEST_CODE = 4112;

    /**
     * volatile so the double-checked lock in sharedInstance never hands out a partly constructed
     * instance.
     */
    private static volatile GPCEasyPermission sInstance;

    private OnRequestPermissionResultHandleListener listener;
    private GPCPermissionUIConfiguration configuration;
    /**
     * Code of the last request; results carrying any other code are dropped. Starts at -1, before
     * any request.
     */
    private int requestCode = -1;
    /**
     * Whether the last request was for media; it picks which don't-ask-again dialog
     * handlePermissionResult shows.
     */
    private boolean mediaRequest;

    public static GPCEasyPermission sharedInstance() {
        if (sInstance == null) {
            synchronized (GPCEasyPermission.class) {
                if (sInstance == null) {
                    sInstance = new GPCEasyPermission();
                }
            }
        }
        return sInstance;
    }

    public void setUIConfiguration(GPCPermissionUIConfiguration configuration) {
        // A null argument keeps the current configuration.
        if (configuration != null) {
            this.configuration = configuration;
        }
    }

    /**
     * The configuration set, else the default one, built on first use.
     */
    private GPCPermissionUIConfiguration configuration() {
        if (configuration == null) {
            configuration = new GPCPermissionUIConfiguration.Builder().build();
        }
        return configuration;
    }

    /**
     * Adapts the argument-free listener to the full interface, dropping the activity, request code
     * and permission list. It replaces any listener set before, while null leaves the old one in
     * place.
     */
    public void setRequestPermissionResultListener(final OnRequestPermissionResultListener simple) {
        if (simple == null) {
            return;
        }
        this.listener = new OnRequestPermissionResultHandleListener() {
            @Override
            public void onGotoPermissionSettingPage(Activity activity, int requestCode, List<String> permissions) {
                simple.onGotoPermissionSettingPage();
            }

            @Override
            public void onPermissionDenied(Activity activity, int requestCode, List<String> permissions) {
                simple.onPermissionDenied();
            }

            @Override
            public void onPermissionDeniedAndNoAsked(Activity activity, int requestCode, List<String> permissions) {
                simple.onPermissionDeniedAndNoAsked();
            }

            @Override
            public void onPermissionGranted(Activity activity, int requestCode, List<String> permissions) {
                simple.onPermissionGranted();
            }
        };
    }

    public void requestNotificationPermission(Activity activity) {
        // POST_NOTIFICATIONS exists from API 33. Below that the list is empty, granted() of an
        // empty list is true, and request reports granted at once without asking.
        String[] permissions = Build.VERSION.SDK_INT >= 33
                ? new String[]{Manifest.permission.POST_NOTIFICATIONS} : new String[0];
        request(activity, NOTIFICATION_REQUEST_CODE, permissions, false, configuration().getNotificationRequestDialog());
    }

    /**
     * Explains the request first in the default UI mode.
     */
    public void requestMediaPermission(Activity activity, GPCMediaPermissionType type, int requestCode) {
        request(activity, requestCode, mediaPermissions(type), true, configuration().getMediaRequestDialog());
    }

    public void requestMediaPermissionImmediately(Activity activity, GPCMediaPermissionType type, int requestCode) {
        request(activity, requestCode, mediaPermissions(type), true, null);
    }

    public boolean isFullAccessImage(Activity activity) {
        return granted(activity, mediaPermissions(GPCMediaPermissionType.ONLY_IMAGE));
    }

    public boolean isFullAccessImageAndVideo(Activity activity) {
        return granted(activity, mediaPermissions(GPCMediaPermissionType.IMAGE_AND_VIDEO));
    }

    private static String[] mediaPermissions(GPCMediaPermissionType type) {
        // Below API 33 both types map to READ_EXTERNAL_STORAGE, so ONLY_IMAGE and IMAGE_AND_VIDEO
        // ask for the same thing. From 33 on, IMAGE_AND_VIDEO needs both the image and the video
        // permission.
        if (Build.VERSION.SDK_INT < 33) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        if (type == GPCMediaPermissionType.IMAGE_AND_VIDEO) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
    }

    /**
     * Every permission must be held; the first missing one ends the check with false, and an empty
     * array gives true.
     */
    private static boolean granted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Held permissions are reported granted at once; otherwise the request goes out, after the
     * dialog's positive button when a dialog is given in the default UI mode.
     */
    private void request(final Activity activity, final int requestCode, final String[] permissions,
                         boolean media, GPCPermissionDialogInfo dialog) {
        // Stored before anything else, so a newer request replaces the code and kind that
        // handlePermissionResult matches, and a result for an earlier request is then ignored.
        this.requestCode = requestCode;
        this.mediaRequest = media;
        if (granted(activity, permissions)) {
            if (listener != null) {
                listener.onPermissionGranted(activity, requestCode, Arrays.asList(permissions));
            }
            return;
        }
        if (dialog != null && configuration().isDefaultUI()) {
            // The system prompt only follows the positive button; the negative button just
            // dismisses the dialog, and no listener callback is made in that case.
            showDialog(activity, dialog, () -> activity.requestPermissions(permissions, requestCode));
        } else {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Not cancelable, so the player has to press one of the two buttons; the button texts come
     * straight from the info.
     */
    private void showDialog(Activity activity, GPCPermissionDialogInfo info, Runnable positive) {
        new AlertDialog.Builder(activity)
                .setTitle(info.getTitle())
                .setMessage(info.getMessage())
                .setNegativeButton(info.getNegativeBtnText(), (d, w) -> d.dismiss())
                .setPositiveButton(info.getPositiveBtnText(), (d, w) -> positive.run())
                .setCancelable(false)
                .show();
    }

    public void handlePermissionResult(final Activity activity, final int requestCode, String[] permissions, int[] grantResults) {
        // Results for any code but the last request's are dropped, and so are empty results, which
        // the system delivers when a request is interrupted.
        if (requestCode != this.requestCode || permissions == null || grantResults == null || grantResults.length == 0) {
            return;
        }
        List<String> denied = new ArrayList<>();
        final List<String> noAsked = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // After a refusal the rationale flag is true when the system would still show the
                // prompt again and false after a don't-ask-again choice; this splits plain denials
                // from permanent ones.
                if (activity.shouldShowRequestPermissionRationale(permissions[i])) {
                    denied.add(permissions[i]);
                } else {
                    noAsked.add(permissions[i]);
                }
            }
        }
        if (listener == null) {
            LogUtils.d(TAG, "no listener for request " + requestCode);
        }
        if (denied.isEmpty() && noAsked.isEmpty()) {
            if (listener != null) {
                listener.onPermissionGranted(activity, requestCode, Arrays.asList(permissions));
            }
        } else if (!noAsked.isEmpty()) {
            if (listener != null) {
                listener.onPermissionDeniedAndNoAsked(activity, requestCode, noAsked);
            }
            // Media requests always take the media don't-ask-again dialog, and notification
            // requests show one only when its UI is enabled; outside the default UI mode no dialog
            // appears.
            GPCPermissionDialogInfo dialog = mediaRequest ? configuration().getMediaNoAskedDialog()
                    : configuration().isNoAskedNotificationUIEnable() ? configuration().getNotificationNoAskedDialog() : null;
            if (dialog != null && configuration().isDefaultUI()) {
                // The listener hears onGotoPermissionSettingPage only after the player chose the
                // positive button and after the page was started or its failure was logged.
                showDialog(activity, dialog, () -> {
                    gotoAppPermissionSettingPage(activity);
                    if (listener != null) {
                        listener.onGotoPermissionSettingPage(activity, requestCode, noAsked);
                    }
                });
            }
        } else if (listener != null) {
            listener.onPermissionDenied(activity, requestCode, denied);
        }
    }

    /**
     * Opens the system's details page for this package, where permissions can be granted by hand;
     * a failure to start it, such as no activity to handle it, is only logged.
     */
    private static void gotoAppPermissionSettingPage(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(TAG, "gotoAppPermissionSettingPage", e);
        }
    }

    /**
     * Sets the full listener directly instead of going through the adapter. The built instance
     * starts with the default UI configuration and its own request state.
     */
    public static class Builder {

        private OnRequestPermissionResultHandleListener listener;

        public Builder requestPermissionResultHandleListener(OnRequestPermissionResultHandleListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A separate instance, not the shared one.
         */
        public GPCEasyPermission build() {
            GPCEasyPermission permission = new GPCEasyPermission();
            permission.listener = listener;
            return permission;
        }
    }
}
