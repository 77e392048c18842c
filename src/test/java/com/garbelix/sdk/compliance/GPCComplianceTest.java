/*
 * Checks that GPCCompliance.restrictionsOf picks the minors' or the guests' block from a JSON
 * compliance configuration. It also checks that GPCComplianceStatus judges a timestamp against a
 * play-time window that wraps past midnight. restrictionsOf takes the configuration text, a flag
 * that picks minors when true and guests when false, and a flag that picks the legal-holiday
 * duration. It returns null whenever the chosen block, or the whole configuration, does not apply.
 */
package com.garbelix.sdk.compliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garbelix.sdk.compliance.bean.GPCComplianceRestrictions;
import com.garbelix.sdk.compliance.bean.GPCComplianceStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class GPCComplianceTest {

    /**
     * The minors' window runs from 22:00 to 2:00, across midnight. Durations are 1.5 in general, 3
     * on legal holidays and rotation 2; the guests' block has on 0.
     */
    private static final String CONFIG = "{\"on\":1,\"realname\":{\"on\":1,\"mode\":\"gracefully\"},"
            + "\"minors\":{\"on\":1,\"advanceNotice\":\"Five minutes left\","
            + "\"periodAllowed\":{\"from\":\"22:00\",\"to\":\"2:00\",\"text\":{\"alert\":\"Soon late\",\"executed\":\"Too late\",\"restricted\":\"Come back tomorrow\"}},"
            + "\"durationAllowed\":{\"general\":1.5,\"legalHolidays\":3,\"rotation\":2,\"text\":{\"alert\":\"Soon done\"}},"
            + "\"stagedPaymentCap\":{\"stage1\":{\"cap\":{\"single\":50,\"monthly\":200}}}},"
            + "\"guest\":{\"on\":0,\"durationAllowed\":{\"general\":1}}}";

    @Test
    public void aConfigurationIsParsedIntoTheRestrictionsOfMinorsAndGuests() {
        GPCCompliance compliance = new GPCCompliance();

        GPCComplianceRestrictions minors = compliance.restrictionsOf(CONFIG, true, false);
        assertEquals("Five minutes left", minors.advanceNotice());
        assertEquals("22:00", minors.getTime().getStart());
        assertEquals("2:00", minors.getTime().getEnd());
        assertEquals("Come back tomorrow", minors.getTime().getText().getRestricted());
        assertEquals(1.5, minors.getDuration().getDuration(), 0);
        assertEquals(2, minors.getDuration().getRotation());
        assertEquals("Soon done", minors.getDuration().getText().getAlert());
        // A third argument of true picks legalHolidays (3) instead of general (1.5).
        assertEquals(3.0, compliance.restrictionsOf(CONFIG, true, true).getDuration().getDuration(), 0);

        // the guests' block is off, and a configuration that is off or broken restricts no one
        assertNull(compliance.restrictionsOf(CONFIG, false, false));
        // replaceFirst changes the first "on":1, which is the top-level switch, so the whole
        // configuration reads as off.
        assertNull(compliance.restrictionsOf(CONFIG.replaceFirst("\"on\":1", "\"on\":0"), true, false));
        // The minors' switch is given as a string instead of a number.
        assertNull(compliance.restrictionsOf("{\"on\":1,\"minors\":{\"on\":\"yes\"}}", true, false));
    }

    @Test
    public void aPlayTimeWindowRunsAcrossMidnight() {
        GPCComplianceRestrictions minors = new GPCCompliance().restrictionsOf(CONFIG, true, false);
        GPCComplianceStatus status = new GPCComplianceStatus();
        status.setTimestamp(at(23, 30));
        // checkViolation false means the time is allowed. 23:30 is inside 22:00–2:00, and so is
        // 1:00 after midnight, while 12:00 falls outside and is a violation.
        assertFalse(status.checkViolation(minors.getTime()));
        status.setTimestamp(at(1, 0));
        assertFalse(status.checkViolation(minors.getTime()));
        status.setTimestamp(at(12, 0));
        assertTrue(status.checkViolation(minors.getTime()));
    }

    /**
     * Today's date in local time with the given hour and minute; seconds and milliseconds are left
     * from now, which none of the checked times is close enough to an edge to feel.
     */
    private static long at(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTimeInMillis();
    }
}
