/*
 * Robolectric tests of the shift summary screen, driven through the drawer as a user would. Each
 * test stores shifts relative to the current working week or month, opens the summary and compares
 * its rows with expected strings. rows() flattens the rows to strings, and titled() builds the
 * expected ones. Row positions count year-title rows as well as period rows. Every helper that
 * reads the screen does so after ShiftListTest.idle has been called, and each test is followed by
 * TestSupport.reset.
 */
package com.nordadex.android.mishmaron.ui.shiftSummary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.nordadex.android.mishmaron.MainActivity;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.StartTest;
import com.nordadex.android.mishmaron.TestSupport;
import com.nordadex.android.mishmaron.database.HourlyRate;
import com.nordadex.android.mishmaron.database.HourlyRateDao;
import com.nordadex.android.mishmaron.database.SalaryConfiguration;
import com.nordadex.android.mishmaron.database.ScalarDao;
import com.nordadex.android.mishmaron.database.Shift;
import com.nordadex.android.mishmaron.database.ShiftDao;
import com.nordadex.android.mishmaron.database.ShiftType;
import com.nordadex.android.mishmaron.database.ShiftTypeDao;
import com.nordadex.android.mishmaron.database.filter.Filter;
import com.nordadex.android.mishmaron.database.filter.WorkingMonthFilter;
import com.nordadex.android.mishmaron.database.filter.WorkingWeekFilter;
import com.nordadex.android.mishmaron.enums.ExtraHoursType;
import com.nordadex.android.mishmaron.enums.SummaryType;
import com.nordadex.android.mishmaron.ui.shiftList.ShiftListFragment;
import com.nordadex.android.mishmaron.ui.shiftList.ShiftListTest;
import com.nordadex.android.mishmaron.utils.SettingsHelper;
import com.nordadex.android.utils.Helper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The summary per period, opening a period's list and deleting a period. Landscape shows every column. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ShiftSummaryTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /**
     * Stores a shift on the given day from hour from to hour to through ShiftListTest.save, then
     * saves it again with the expenses set and returns the instance from ShiftDao.save; null
     * expenses show as an empty last column, as the last-year rows expect.
     */
    static Shift save(Calendar day, int from, int to, Double expenses) throws Exception {
        Shift shift = ShiftListTest.save(day, from, to);
        shift.setExpenses(expenses);
        return ShiftDao.save(shift);
    }

    /**
     * Works on a clone so the caller's start Calendar is untouched; Calendar.add carries into
     * larger fields, so DATE -3 from a month's first day gives a day in the month before.
     */
    static Calendar day(Calendar start, int field, int amount) {
        Calendar day = (Calendar) start.clone();
        day.add(field, amount);
        return day;
    }

    /**
     * Fires the drawer item by id, the same path a tap takes, then calls ShiftListTest.idle so the
     * new fragment is in place before anyone reads it.
     */
    static void navigate(MainActivity main, int id) throws InterruptedException {
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(id, 0);
        ShiftListTest.idle(main);
    }

    /**
     * The screen currently shown is the primary navigation fragment of the main navigation host;
     * rows(), row() and text() all read views from it.
     */
    static Fragment shown(MainActivity main) {
        return TestSupport.mainFragments(main).getPrimaryNavigationFragment();
    }

    /** Each row as its texts: a year title alone, a period as "name|shifts|work|extra|salary|expenses". */
    static List<String> rows(MainActivity main) {
        RecyclerView list = shown(main).getView().findViewById(android.R.id.list);
        // Measuring and laying out at a fixed large size makes the RecyclerView bind a holder for
        // each position; findViewHolderForAdapterPosition returns null for positions that are not
        // laid out, so a list taller than 4000 pixels would break the loop.
        list.measure(2000, 4000);
        list.layout(0, 0, 2000, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Year titles are bare TextViews and are taken as their text alone; any other view is
            // a period row and is read field by field.
            if (row instanceof TextView) {
                rows.add(((TextView) row).getText().toString());
                continue;
            }
            StringBuilder text = new StringBuilder();
            // The fields are joined in column order, with a bar before each one after the period
            // name, so an empty column shows as nothing between bars: "name|1|8:00||80.00|" has no
            // extra time and no expenses.
            for (int id : new int[]{R.id.period, R.id.shifts, R.id.wortTime, R.id.extraTime, R.id.salary, R.id.expenses}) {
                text.append(id == R.id.period ? "" : "|").append(((TextView) row.findViewById(id)).getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }

    /**
     * Counts year titles in the position and needs that position to have been bound by an earlier
     * layout, as rows() does, because an unbound position has no holder.
     */
    static View row(MainActivity main, int position) {
        RecyclerView list = shown(main).getView().findViewById(android.R.id.list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Opens the row's action popup and chooses delete by handing the delete item to the popup's
     * item listener, then idles so the list and the snackbar reflect the deletion.
     */
    static void delete(MainActivity main, int position) throws InterruptedException {
        row(main, position).findViewById(R.id.btnShowActions).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_delete));
        ShiftListTest.idle(main);
    }

    /**
     * Reads the message of the snackbar on the activity's decor view through the Material
     * library's own view id.
     */
    static String snackbarText(MainActivity main) {
        return ((TextView) main.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    /**
     * Taps the snackbar's action button, which these tests use as the undo of the last delete.
     */
    static void undo(MainActivity main) throws InterruptedException {
        main.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        ShiftListTest.idle(main);
    }

    /**
     * Salary is on with daily extra hours. Shifts land in the current month, the month before and
     * the same month last year, and their totals are checked in both sort orders.
     */
    @Test
    public void summaryTotalsEachMonthUnderItsYearAndKeepsTheFlippedOrder() throws Exception {
        MainActivity main = StartTest.start();
        // The rate of 10 is valid from two years before the current month, so every stored shift
        // is paid at it; with 100 % and no steps, salary is simply hours times 10.
        SettingsHelper.setExtraHoursType(ExtraHoursType.daily);
        SettingsHelper.setSalaryEnableCalculation(true);
        Calendar start = new WorkingMonthFilter(SettingsHelper.getStartMonthDate()).getStart();
        HourlyRateDao.save(new HourlyRate(day(start, Calendar.YEAR, -2), 10));
        ShiftType type = SettingsHelper.getShiftTypeDefault();
        type.setSalaryConfiguration(new SalaryConfiguration(100, new ArrayList<>(), 100));
        ShiftTypeDao.save(type);
        // Current month: a 10-hour and a 4-hour shift give 14:00 and 140.00, with 2:00 of it
        // expected as extra and only the 2.50 expenses; three days before the month start falls in
        // the previous month, and a year back falls in last year's month.
        save(start, 8, 18, 2.5);
        save(day(start, Calendar.DATE, 1), 8, 12, null);
        save(day(start, Calendar.DATE, -3), 8, 16, 4.0);
        save(day(start, Calendar.YEAR, -1), 8, 16, null);
        // The expected names and years are computed from filters rather than written out, so the
        // strings follow whatever the current date is.
        Filter current = new WorkingMonthFilter(SettingsHelper.getStartMonthDate());
        Filter previous = current.previous();
        Filter lastYear = new WorkingMonthFilter(SettingsHelper.getStartMonthDate(), day(start, Calendar.YEAR, -1));

        navigate(main, R.id.nav_shift_summary);
        // The default order is oldest first, and titled() inserts a year title wherever the year
        // changes, which also covers a run where the previous month lies in the prior year.
        List<String> ascending = titled(new Filter[]{lastYear, previous, current}, lastYear.getName() + "|1|8:00||80.00|",
                previous.getName() + "|1|8:00||80.00|4.00", current.getName() + "|2|14:00|2:00|140.00|2.50");
        assertEquals(ascending, rows(main));
        assertEquals(Helper.getContext().getString(R.string.tbl_title_month), text(main, R.id.periodTitle));

        // The header flips the order, also for the reload after coming back.
        shown(main).getView().findViewById(R.id.periodTitle).performClick();
        ShiftListTest.idle(main);
        List<String> descending = titled(new Filter[]{current, previous, lastYear}, current.getName() + "|2|14:00|2:00|140.00|2.50",
                previous.getName() + "|1|8:00||80.00|4.00", lastYear.getName() + "|1|8:00||80.00|");
        assertEquals(descending, rows(main));
        // The flipped order is kept under this scalar key, and the rows after leaving and
        // reopening the screen show it is read back.
        assertEquals("desc", ScalarDao.get("ShiftSummarySortOrder"));
        navigate(main, R.id.nav_home);
        navigate(main, R.id.nav_shift_summary);
        assertEquals(descending, rows(main));
    }

    // Opening a period's list, with weekly periods
    @Test
    public void summaryRowOpensTheShiftListOfItsWeek() throws Exception {
        // Weekly periods: two 4-hour shifts fall in the current week and one falls on the day
        // before its start, so that one belongs to the week before.
        MainActivity main = StartTest.start();
        SettingsHelper.setSummaryType(SummaryType.weekly);
        Filter week = new WorkingWeekFilter(SettingsHelper.getFirstDayOfTheWeek().getFirstDayOfTheWeek());
        Calendar start = ((WorkingWeekFilter) week).getStart();
        save(start, 8, 12, null);
        save(day(start, Calendar.DATE, 1), 8, 12, null);
        save(day(start, Calendar.DATE, -1), 8, 12, null);
        navigate(main, R.id.nav_shift_summary);
        assertEquals(Helper.getContext().getString(R.string.tbl_title_week), text(main, R.id.periodTitle));
        List<String> rows = rows(main);
        // The current week is expected with two shifts and 8:00, and with extra, salary and
        // expenses empty; indexOf gives -1 when the row is missing, and position 0 is a year
        // title, so only a value above 0 passes, and the message prints every row.
        int position = rows.indexOf(week.getName() + "|2|8:00|||");
        assertTrue(rows.toString(), position > 0);

        // Tapping the period opens the shift list for that week, titled with the week's name and
        // holding its two shifts but not the one from the week before.
        row(main, position).performClick();
        ShiftListTest.idle(main);
        assertTrue(shown(main) instanceof ShiftListFragment);
        assertEquals(week.getName(), text(main, R.id.listTitle));
        RecyclerView list = shown(main).getView().findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void deleteRemovesAllShiftsOfThePeriodAndUndoBringsThemBack() throws Exception {
        MainActivity main = StartTest.start();
        // Monthly summary in ascending order: last year's title and month, then this year's title
        // and month, four rows in all.
        Calendar start = new WorkingMonthFilter(SettingsHelper.getStartMonthDate()).getStart();
        save(start, 8, 16, null);
        save(day(start, Calendar.DATE, 1), 8, 16, null);
        save(day(start, Calendar.YEAR, -1), 8, 16, null);
        navigate(main, R.id.nav_shift_summary);
        List<String> before = rows(main);
        assertEquals(4, before.size());

        // Position 3 is the current month; deleting it removes both of its shifts, leaves last
        // year's shift, and gives a counted message formatted with 2.
        delete(main, 3);
        assertEquals(1, ShiftDao.getAllAsList(null, null).size());
        assertEquals(before.subList(0, 2), rows(main));
        assertEquals(Helper.getContext().getString(R.string.info_shifts_deleted_fmt, 2), snackbarText(main));
        undo(main);
        assertEquals(3, ShiftDao.getAllAsList(null, null).size());
        assertEquals(before, rows(main));

        // The year's only period goes with its year title, and comes back with it.
        delete(main, 1);
        // Deleting position 1, last year's only period, also drops that year's title, and what
        // remains is this year's title and month.
        assertEquals(before.subList(2, 4), rows(main));
        // A single deleted shift gets its own message rather than the counted format.
        assertEquals(Helper.getContext().getString(R.string.info_shift_deleted), snackbarText(main));
        undo(main);
        assertEquals(before, rows(main));

        // Undo after the order was flipped reloads instead of putting the rows back in place.
        delete(main, 1);
        // The order is flipped while the undo is still on offer, so the restored period has to fit
        // the new order.
        shown(main).getView().findViewById(R.id.periodTitle).performClick();
        ShiftListTest.idle(main);
        undo(main);
        // Newest first after the reload: this year's title and month come before last year's title
        // and month.
        assertEquals(Arrays.asList(before.get(2), before.get(3), before.get(0), before.get(1)), rows(main));
        assertEquals(3, ShiftDao.getAllAsList(null, null).size());
    }

    /**
     * Reads a text view of the shown fragment by id, such as the period column header or the shift
     * list title.
     */
    static String text(MainActivity main, int id) {
        return ((TextView) shown(main).getView().findViewById(id)).getText().toString();
    }

    /** The rows in the given order, with a year title before each change of year. */
    static List<String> titled(Filter[] filters, String... rows) {
        // Each title precedes the first row and every row whose year differs from the one before
        // it; for filters in years Y-1, Y and Y, the result is title, row, title, row, row.
        List<String> result = new ArrayList<>();
        for (int i = 0; i < filters.length; i++) {
            if (i == 0 || filters[i].getYear() != filters[i - 1].getYear()) {
                result.add(String.valueOf(filters[i].getYear()));
            }
            result.add(rows[i]);
        }
        return result;
    }
}
