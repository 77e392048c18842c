package com.dalvevio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DalveVioTest {
    private final Application app = RuntimeEnvironment.getApplication();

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

        assertFalse("no verify file", DalveVio.Connect.SubmitMissionComplete(app, "m1", "s1", notifier));

        File dir = new File(Environment.getExternalStorageDirectory(), "DalveVio/data");
        assertTrue(dir.isDirectory());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "mission" + Utils.SHA1("m1") + ".dat"))) {
            out.write("member-5".getBytes("UTF-8"));
        }
        app.getSharedPreferences(app.getPackageName(), 0).edit().putString("DalveVioConnectedm1", "YES").commit();

        assertFalse("already connected", DalveVio.Connect.SubmitMissionComplete(app, "m1", "s1", notifier));
    }
}
