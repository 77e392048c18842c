package jp.co.belvevo.rewardsdk.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import jp.co.belvevo.rewardsdk.android.BelvevoRewardSDKBGTask;
import jp.co.belvevo.rewardsdk.android.db.ProgramCodeDao;
import jp.co.belvevo.rewardsdk.android.db.UUIDDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BelvevoRewardWebExecuteTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final BelvevoRewardWebExecute sdk = BelvevoRewardWebExecute.getInstance();

    @Test
    public void measurementKeepsItsFirstUuidAndTheReportedProgramCodes() {
        // what measureCV stores once the server has taken the notice
        UUIDDao uuidDao = new UUIDDao(app);
        uuidDao.open();
        uuidDao.save("uuid-first");
        uuidDao.save("uuid-second");
        uuidDao.close();
        ProgramCodeDao pcodeDao = new ProgramCodeDao(app);
        pcodeDao.open();
        for (String pcode : "A1,B2".split(",")) {
            pcodeDao.save(pcode);
        }
        pcodeDao.close();

        assertEquals("uuid-first", sdk.getUUID(app));
        assertTrue(sdk.hasProgramCode(app, "A1"));
        assertTrue(sdk.hasProgramCode(app, "B2"));
        assertFalse(sdk.hasProgramCode(app, "C3"));
        assertEquals("B2", sdk.getProgramCode(app));
    }

    @Test
    public void offerOpensTheOfferPageWithTheStoredUuidAndUser() {
        UUIDDao uuidDao = new UUIDDao(app);
        uuidDao.open();
        uuidDao.save("uuid-7");
        uuidDao.close();
        sdk.setUserId("player9", "secret");
        sdk.setOrientation(Configuration.ORIENTATION_LANDSCAPE);

        sdk.showOffer(app, "PUB1");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BelvevoShowOfferActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE,
                started.getIntExtra(BelvevoShowOfferActivity.PARAM_KEY_ORIENTATION, -1));
        String query = started.getStringExtra(BelvevoShowOfferActivity.PARAM_KEY_POST_DATA);
        assertTrue(query, query.startsWith("pcode=PUB1&did=uuid-7&uid=player9&sv=2.0.3&v="));
        assertTrue(query, query.matches(".*&v=[0-9a-f]{40}&.*"));
    }

    @Test
    public void backgroundTaskWaitsTheSetMinutes() {
        sdk.setBGTaskRunTime(30);
        Intent start = new Intent(app, BelvevoRewardSDKBGTask.class).putExtra("PublisherCode", "PUB1");

        Robolectric.buildService(BelvevoRewardSDKBGTask.class, start).create().startCommand(0, 1);

        long due = SystemClock.uptimeMillis() + 30 * 60 * 1000L;
        long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
        assertTrue("due in 30 minutes, at " + due + ", not " + next, Math.abs(next - due) < 1000);
    }
}
