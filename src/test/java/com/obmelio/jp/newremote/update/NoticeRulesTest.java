package com.obmelio.jp.newremote.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** What the app makes of the update server's files: the app update it asks for, the news notice it shows. */
@RunWith(RobolectricTestRunner.class)
public class NoticeRulesTest {

    /**
     * Builds an update document with the given app version and minimum Android level.
     */
    private static boolean updateRequired(String version, String android) {
        return VersionParser.parse("<update><version>" + version + "</version><ios>9.9.9</ios><android>" + android
                + "</android></update>").isUpdateRequired();
    }

    @Test
    public void appUpdateOnlyForANewerVersionThePhoneRuns() {
        // the app is 1.0.0 (R.string.appVersionNumber), the phone SDK 35
        assertTrue(updateRequired("1.1.0", "21"));
        assertTrue(updateRequired("1.0.1", "35"));
        assertTrue(updateRequired("2.0.0", "21"));
        assertFalse(updateRequired("1.0.0", "21"));
        assertFalse(updateRequired("0.9.9", "21"));
        // 0.10.10 still counts as older than 1.0.0: the first part decides.
        assertFalse(updateRequired("0.10.10", "21"));
        assertFalse(updateRequired("1.1.0", "36"));        // needs a newer Android
        assertFalse(updateRequired("1.1", "21"));          // not a version
        // Without an android entry no update is asked for.
        assertFalse(VersionParser.parse("<update><version>1.1.0</version></update>").isUpdateRequired());
        // A mismatched tag gives null rather than a result.
        assertNull(VersionParser.parse("<update><version>1.1.0</vers></update>"));
    }

    /**
     * The entries are not in start order; "2021/3" has no day, "2030/1/1" has not started by
     * mid-2021, and only the first has an end date.
     */
    private static final String NOTICES = "<info-list version=\"1\">"
            + "<info startDate=\"2020/1/1\" endDate=\"2020/12/31\"><message language=\"en\">ended</message></info>"
            + "<info startDate=\"2021/3/1\"><message language=\"EN\" details=\"http://127.0.0.1/n\">current</message>"
            + "<message language=\"other\">other current</message></info>"
            + "<info startDate=\"2021/2/1\"><message language=\"other\">for everyone</message></info>"
            + "<info startDate=\"2021/3\"><message language=\"en\">no date</message></info>"
            + "<info startDate=\"2030/1/1\"><message language=\"en\">later</message></info>"
            + "</info-list>";

    @Test
    public void noticeOfTheLanguageWithinItsDatesAndAfterTheMask() {
        NoticeList notices = InfoListParser.parse(NOTICES);
        Calendar today = new GregorianCalendar(2021, Calendar.JUNE, 1);
        // the latest started that is still on, in the app's language (entries sorted by start)
        NoticeList.NoticeResult shown = notices.findNotice(today, null, "en");
        assertEquals("current", shown.getMessage());
        assertEquals("http://127.0.0.1/n", shown.getUrl());
        assertEquals("2021/3/1", shown.getStartDate());
        // another language: the "other" text
        assertEquals("other current", notices.findNotice(today, null, "ja").getMessage());
        // "do not show again" masks what started on or before that notice's start
        assertEquals("current", notices.findNotice(today, new GregorianCalendar(2021, Calendar.FEBRUARY, 28), "en").getMessage());
        // A mask on the notice's own start day hides it, and it covers the February entry as well,
        // so nothing is left to show.
        assertNull(notices.findNotice(today, new GregorianCalendar(2021, Calendar.MARCH, 1), "en"));
        // an ended notice shows on its last day only
        assertEquals("ended", notices.findNotice(new GregorianCalendar(2020, Calendar.DECEMBER, 31), null, "en").getMessage());
        // Before every start date nothing shows, though the first notice's end is still ahead.
        assertNull(notices.findNotice(new GregorianCalendar(2019, Calendar.DECEMBER, 31), null, "en"));

        // Only version 1 of the list is read; any other version gives null.
        assertNull(InfoListParser.parse("<info-list version=\"2\"><info><message language=\"en\">x</message></info></info-list>"));
        assertNull(InfoListParser.parse("<info-list version=\"1\"><info></message></info-list>"));
    }
}
