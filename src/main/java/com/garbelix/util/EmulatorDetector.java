/*
 * Decides whether the app runs in an emulator. detect first asks DeviceUtil's build check, then
 * looks for any package registered through addPackageName, so names must be added before detect is
 * called. isKapouEmulator is a separate test on the manufacturer and model only.
 */
package com.garbelix.util;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells an emulator from a device: by the build's facts, or by an installed package that only
 * emulators have.
 */
public class EmulatorDetector {

    private final Context context;
    private final List<String> packageNames = new ArrayList<>();

    private EmulatorDetector(Context context) {
        this.context = context;
    }

    public static EmulatorDetector with(Context context) {
        return new EmulatorDetector(context);
    }

    public EmulatorDetector addPackageName(String packageName) {
        packageNames.add(packageName);
        return this;
    }

    public boolean detect() {
        if (DeviceUtil.isProbablyEmulator()) {
            return true;
        }
        for (String packageName : packageNames) {
            try {
                // getPackageInfo throws when the package is absent; any exception counts as
                // absent, and the first package found ends the search with true.
                context.getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (Exception ignored) {
                // not installed
            }
        }
        return false;
    }

    public boolean isKapouEmulator() {
        return Build.MANUFACTURER.toLowerCase().contains("kapou") || Build.MODEL.toLowerCase().contains("kapou");
    }
}
