/*
 * Checks the working-period filters against the database and against fixed calendar dates. Each
 * test either saves a shift and asks ShiftDao which shifts a filter finds, or builds filters from
 * a known day and compares the start and next start they report. previous() and next() are
 * expected to give the adjacent periods, each one ending where the next begins. setUp opens the
 * database through TestSupport, and tearDown's reset() must run so that the next test does not
 * inherit this test's connection or shift type cache.
 */
package com.nordadex.android.mishmaron.database.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nordadex.android.mishmaron.TestSupport;
import com.nordadex.android.mishmaron.database.Shift;
import com.nordadex.android.mishmaron.database.ShiftDao;
import com.nordadex.android.mishmaron.database.ShiftTime;
import com.nordadex.android.mishmaron.database.ShiftTypeDao;
import com.nordadex.android.mishmaron.enums.ShiftSortOrder;
import com.nordadex.android.mishmaron.utils.MonthStartDate;
import com.nordadex.android.mishmaron.utils.SettingsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;

// A plain Application: these tests need only the database, which is opened below as
// MishmaronApplication.onCreate opens it.
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class WorkingFilterTest {

    @Before
    public void setUp() {
        // No MishmaronApplication runs under this configuration, so the connection and helpers it
        // would set up are initialised here, before any DAO call.
        TestSupport.openDatabase();
        // Fills the shift type cache from the newly opened database. reset() sets that cache to
        // null after every test, so each test has to load it again.
        ShiftTypeDao.reloadCache();
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void savedShiftIsFoundOnlyInItsMonthAndWeek() throws Exception {
        // Monday 25 December 2023, midnight: the first instant of both periods below.
        Calendar start = new GregorianCalendar(2023, Calendar.DECEMBER, 25, 0, 0);
        // An eight-hour shift that starts exactly on the period boundary. If a filter treated its
        // lower bound as exclusive, or were off by a period, it would miss this shift.
        Calendar end = new GregorianCalendar(2023, Calendar.DECEMBER, 25, 8, 0);
        ShiftDao.save(new Shift(Collections.singletonList(new ShiftTime(start, end)), 0, 0.0, "",
                SettingsHelper.getShiftTypeDefault()));

        // Both filters are built from the shift's own start, so each must be the period that
        // begins at that instant.
        Filter month = new WorkingMonthFilter(new MonthStartDate(-25), start);
        Filter week = new WorkingWeekFilter(Calendar.MONDAY, start);
        for (Filter filter : new Filter[]{month, week}) {
            assertEquals(1, ShiftDao.getAllAsList(filter, ShiftSortOrder.asc).size());
            // previous() ends exactly where this period starts. An empty result there shows that a
            // period's end is exclusive.
            assertTrue(ShiftDao.getAllAsList(filter.previous(), ShiftSortOrder.asc).isEmpty());
            // next() begins after the eight hours, so the shift must not appear in it as well.
            assertTrue(ShiftDao.getAllAsList(filter.next(), ShiftSortOrder.asc).isEmpty());
        }
    }

    @Test
    public void periodsAcrossTheYearEnd() {
        // Wednesday 31 December 2025
        Calendar day = new GregorianCalendar(2025, Calendar.DECEMBER, 31, 15, 30);

        // The given day is mid-afternoon on the last day of the year, so the bounds must be cut to
        // midnight and must be able to roll into 2026.
        WorkingMonthFilter month = new WorkingMonthFilter(new MonthStartDate(25, false), day);
        // The period holding 31 December runs from 25 December to 25 January.
        assertBounds(month, 2025, Calendar.DECEMBER, 25, 2026, Calendar.JANUARY, 25);
        // getYear() gives 2026, the year of the period's end, not the year of the day it was built
        // from.
        assertEquals(2026, month.getYear());
        // Moving back one month stays within 2025; moving forward one month crosses into 2026. In
        // both cases each end meets the next start.
        assertBounds((AbstractWorkingFilter) month.previous(), 2025, Calendar.NOVEMBER, 25, 2025, Calendar.DECEMBER, 25);
        assertBounds((AbstractWorkingFilter) month.next(), 2026, Calendar.JANUARY, 25, 2026, Calendar.FEBRUARY, 25);

        // Weeks starting on Sunday: the Sunday on or before Wednesday 31 December is the 28th, so
        // the week runs to 4 January. Weeks starting on Monday give the 29th to 5 January.
        assertBounds(new WorkingWeekFilter(Calendar.SUNDAY, day), 2025, Calendar.DECEMBER, 28, 2026, Calendar.JANUARY, 4);
        assertBounds(new WorkingWeekFilter(Calendar.MONDAY, day), 2025, Calendar.DECEMBER, 29, 2026, Calendar.JANUARY, 5);
    }

    /**
     * Compares milliseconds against midnight of the given dates in the default time zone, so both
     * the day and the zeroed time of day are checked. getNextStart is the first instant of the
     * following period.
     */
    private static void assertBounds(AbstractWorkingFilter filter, int year, int month, int date, int nextYear, int nextMonth, int nextDate) {
        assertEquals(new GregorianCalendar(year, month, date).getTimeInMillis(), filter.getStart().getTimeInMillis());
        assertEquals(new GregorianCalendar(nextYear, nextMonth, nextDate).getTimeInMillis(), filter.getNextStart().getTimeInMillis());
    }
}
