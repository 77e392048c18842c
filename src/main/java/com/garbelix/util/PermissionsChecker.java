/*
 * Asks the system whether this process or its caller holds given permissions.
 */
package com.garbelix.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionsChecker {

    public static boolean isWriteExternalStoragePermissionGranted(Context context) {
        // A null context counts as not granted.
        return context != null && context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when any of the permissions is not granted.
     */
    public static boolean lacksPermissions(Context context, String... permissions) {
        // An empty list gives false, and the context must not be null here.
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
