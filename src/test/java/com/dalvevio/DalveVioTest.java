/*
 * Tests DalveVio's mission submission. It must refuse when there is no verify file or when the
 * mission is already marked connected, and it must report failure through the notifier when the
 * device has neither an IMEI nor a MAC address. Each verify file lives under external storage in
 * DalveVio/data and is named "mission" plus the SHA1 of the mission id plus ".dat".
 */
package com.dalvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.garbelix.sdk.service.network.http.LoopbackServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DalveVioTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * This notifier fails the test if either callback runs, because a refused submission must send
     * nothing.
     */
    private final DalveVioNotifier notifier = new DalveVioNotifier() {
        public void connectSuccess() {
            throw new AssertionError("nothing may be sent");
        }

        public void connectFailure() {
            throw new AssertionError("nothing may be sent");
        }
    };

    @Test
    public void missionIsNotSubmittedWithoutVerifyFileOrWhenAlreadyConnected() throws Exception {
        assertTrue(DalveVio.Initialize(app, false, true));

        // The submission is refused while no mission file for m1 exists.
        assertFalse("no verify file", DalveVio.Connect.SubmitMissionComplete(app, "m1", "s1", notifier));

        File dir = new File(Environment.getExternalStorageDirectory(), "DalveVio/data");
        // The directory must already exist here, made by the calls above, because this test does
        // not create it.
        assertTrue(dir.isDirectory());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "mission" + Utils.SHA1("m1") + ".dat"))) {
            out.write("member-5".getBytes("UTF-8"));
        }
        // The connected flag lives in the preferences named after the package, under
        // "DalveVioConnected" followed by the mission id.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putString("DalveVioConnectedm1", "YES").commit();

        assertFalse("already connected", DalveVio.Connect.SubmitMissionComplete(app, "m1", "s1", notifier));
    }

    @Test
    public void deviceWithoutImeiOrMacAddressIsToldTheSubmissionFailed() throws Exception {
        assertTrue(DalveVio.Initialize(app, false, true));
        File dir = new File(Environment.getExternalStorageDirectory(), "DalveVio/data");
        // mkdirs makes this test independent of whether the directory exists yet.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "mission" + Utils.SHA1("m2") + ".dat"))) {
            out.write("member-6".getBytes("UTF-8"));
        }
        // no IMEI, and Wi-Fi gives no MAC address
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setMacAddress(null);
        List<String> outcome = new ArrayList<>();
        DalveVioNotifier told = new DalveVioNotifier() {
            public void connectSuccess() {
                outcome.add("success");
            }

            public void connectFailure() {
                outcome.add("failure");
            }
        };

        // true only means the submission started; the outcome arrives later through the notifier.
        assertTrue(DalveVio.Connect.SubmitMissionComplete(app, "m2", "s2", told));

        // Blocks until a callback has fired, and then exactly one failure must have been recorded.
        LoopbackServer.await(() -> !outcome.isEmpty());
        assertEquals("[failure]", outcome.toString());
    }
}
