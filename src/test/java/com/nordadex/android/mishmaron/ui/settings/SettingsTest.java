/*
 * Robolectric tests for the settings screen, each changing a setting through its row or dialog and
 * checking the effect where it is used: the list, the summary, the home buttons, the hourly rates
 * and the CSV report. restart then closes and reopens the database and starts the program again,
 * so the saved values are read back fresh. The public static helpers are shared with other tests.
 * They open activities from the intents Robolectric records, find dialogs by tag, press their
 * buttons and run the main looper until background work has posted back. TestSupport.reset runs
 * after each test.
 */
package com.nordadex.android.mishmaron.ui.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.fragment.app.*;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.nordadex.android.mishmaron.MainActivity;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.StartTest;
import com.nordadex.android.mishmaron.TestSupport;
import com.nordadex.android.mishmaron.database.*;
import com.nordadex.android.mishmaron.database.filter.WorkingMonthFilter;
import com.nordadex.android.mishmaron.database.filter.WorkingWeekFilter;
import com.nordadex.android.mishmaron.enums.*;
import com.nordadex.android.mishmaron.ui.advancedHourlyRate.AdvancedHourlyRateActivity;
import com.nordadex.android.mishmaron.ui.shiftTypeList.ShiftTypeListActivity;
import com.nordadex.android.mishmaron.utils.MishmaronHelper;
import com.nordadex.android.mishmaron.utils.MonthStartDate;
import com.nordadex.android.mishmaron.utils.SettingsHelper;
import com.nordadex.android.utils.TimeHelper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

/** Settings reached from the drawer, seen where they are used, kept over a restart. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The positive button constant, passed to press to confirm a dialog.
     */
    private static final int OK = Dialog.BUTTON_POSITIVE;

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    // ---- helpers, also used by ShiftTypeListTest

    /** Runs the main looper, giving background loads time to post back. */
    public static void idle() {
        // Fifteen rounds, each running the main looper and then sleeping 10 ms of real time. Work
        // on other threads gets about 150 ms to post its result, and the next round then runs it.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Interruption is rethrown unchecked, so callers need not declare it.
                throw new RuntimeException(e);
            }
        }
    }

    static void navigate(MainActivity main, int itemId) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    public static SettingsActivity openSettings(MainActivity main) {
        navigate(main, R.id.nav_settings);
        // Robolectric only records started intents, so the settings activity is built from the
        // recorded one.
        SettingsActivity settings = (SettingsActivity) startNext(main, SettingsActivity.class);
        // The title check confirms the right screen was built and set up.
        assertEquals(settings.getString(R.string.title_activity_settings), settings.getSupportActionBar().getTitle());
        return settings;
    }

    public static FragmentActivity startNext(FragmentActivity from, Class<? extends FragmentActivity> cls) {
        // This pops the oldest recorded intent; if nothing was started it is null and the next
        // line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so its views exist before the
        // test reads them.
        FragmentActivity activity = Robolectric.buildActivity(cls, next).setup().get();
        idle();
        return activity;
    }

    /** As after the process ended: the database opened anew and the program started again. */
    static SettingsActivity restart() throws Exception {
        // The order matters: close and reopen the database, reload the cached shift types from it,
        // then start the home and open settings again.
        TestSupport.closeDatabase();
        AbstractDao.open();
        ShiftTypeDao.reloadCache();
        return openSettings(StartTest.start());
    }

    public static void click(FragmentActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static DialogFragment dialog(FragmentManager fm, String tag) {
        // The tag doubles as the failure message when no fragment has it.
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog;
    }

    public static <T extends View> T view(DialogFragment dialog, int id) {
        // getDialog is null until the fragment has been shown.
        return dialog.getDialog().findViewById(id);
    }

    public static void type(DialogFragment dialog, int id, String text) {
        ((EditText) view(dialog, id)).setText(text);
    }

    /**
     * Dialogs come both as platform and as AppCompat AlertDialogs; any other kind fails the cast.
     */
    public static void press(DialogFragment dialog, int which) {
        Dialog d = dialog.getDialog();
        (d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(which)).performClick();
        idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(FragmentActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static boolean checked(FragmentActivity activity, int id) {
        // The view must implement Checkable, such as a checkbox or a switch.
        return ((Checkable) activity.findViewById(id)).isChecked();
    }

    static void choose(SettingsActivity settings, int rowId, String tag, Enum<?> value) {
        click(settings, rowId);
        android.app.AlertDialog list = (android.app.AlertDialog) dialog(settings.getSupportFragmentManager(), tag).getDialog();
        // The item is picked by the enum's ordinal, so the dialog's list must follow the enum's
        // declaration order.
        shadowOf(list.getListView()).performItemClick(value.ordinal());
        idle();
    }

    public static RecyclerView layout(RecyclerView list) {
        // This measures exactly 1000 by 3000 px and lays out, so the RecyclerView creates child
        // views; without it getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    public static void popupAction(View row, int actionId) {
        // The row's actions button opens a popup, and the latest PopupMenu's listener is called
        // with the chosen item.
        row.findViewById(R.id.btnShowActions).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(actionId));
        idle();
    }

    public static void undo(FragmentActivity activity) {
        // The undo action is found by the Material library's snackbar action id.
        activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
    }

    static View content(MainActivity main) {
        // The nav host's primary navigation fragment is the screen currently shown.
        return TestSupport.mainFragments(main).getPrimaryNavigationFragment().getView();
    }

    /** The list on the main activity's screen once its background load has filled it. */
    static RecyclerView shownList(MainActivity main) {
        // This retries up to 100 times, idling between tries, until the adapter has items, then
        // lays out the list so its rows exist.
        for (int i = 0; i < 100; i++) {
            RecyclerView list = content(main).findViewById(android.R.id.list);
            if (list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                return layout(list);
            }
            idle();
        }
        throw new AssertionError("the list stays empty");
    }

    /** A part for each pair of hours. */
    public static Shift saveShift(ShiftType type, Calendar day, String comments, int... hours) throws Exception {
        // Hours are read in pairs, so an odd count throws on the last one. For example 6, 10, 11,
        // 16 gives the parts 6-10 and 11-16, nine hours in all.
        List<ShiftTime> parts = new ArrayList<>();
        for (int i = 0; i < hours.length; i += 2) {
            Calendar start = (Calendar) day.clone();
            // Only the hour is set; minutes and seconds are kept from the day passed in.
            start.set(Calendar.HOUR_OF_DAY, hours[i]);
            Calendar end = (Calendar) day.clone();
            end.set(Calendar.HOUR_OF_DAY, hours[i + 1]);
            parts.add(new ShiftTime(start, end));
        }
        return ShiftDao.save(new Shift(parts, null, null, comments, type));
    }

    static Shift saveShift(int... hours) throws Exception {
        // The day is the start of the current working month under the saved month-start setting.
        Calendar day = new WorkingMonthFilter(SettingsHelper.getStartMonthDate()).getStart();
        return saveShift(SettingsHelper.getShiftTypeDefault(), day, "note", hours);
    }

    /** Sends the list's report; returns the mail's text and the lines of the attached CSV. */
    static String[] report(MainActivity main) throws Exception {
        // The menu item is triggered directly through the activity's shadow.
        shadowOf(main).clickMenuItem(R.id.action_send_report);
        idle();
        // The share intent is the chooser's EXTRA_INTENT, and the report must be attached.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
        String csv = new String(Files.readAllBytes(new File(MishmaronHelper.getSharedDirectory(), "report.csv").toPath()), "UTF-8");
        // The CSV's first character is dropped. Index 0 is the mail's text and index 1 the CSV
        // header, which holds while the mail text is a single line.
        return (mail.getStringExtra(Intent.EXTRA_TEXT) + "\n" + csv.substring(1)).split("\n");
    }

    // ---- jobs

    @Test
    public void salaryCalculationEnablesTheRateRows() throws Exception {
        SettingsActivity settings = openSettings(StartTest.start());
        // The rate rows stay disabled until salary calculation is switched on.
        assertFalse(settings.findViewById(R.id.salaryHourlyRateClickable).isEnabled());
        click(settings, R.id.salaryEnableCalculationClickable);
        assertEquals("Salary is calculated from the hourly rate", text(settings, R.id.salaryEnableCalculationDescription));
        assertTrue(settings.findViewById(R.id.salaryHourlyRateClickable).isEnabled());
        assertTrue(settings.findViewById(R.id.advancedHourlyRateClickable).isEnabled());

        // After the restart the switch is read back as on, and switching it off disables the rows
        // again.
        settings = restart();
        assertTrue(checked(settings, R.id.salaryEnableCalculation));
        click(settings, R.id.salaryEnableCalculationClickable);
        assertFalse(SettingsHelper.isSalaryEnableCalculation());
        assertFalse(settings.findViewById(R.id.advancedHourlyRateClickable).isEnabled());
    }

    @Test
    public void baseHourlyRateIsSavedShownAgainAndPromptsForSalaryRules() throws Exception {
        SettingsActivity settings = openSettings(StartTest.start());
        FragmentManager fm = settings.getSupportFragmentManager();
        click(settings, R.id.salaryEnableCalculationClickable);
        click(settings, R.id.salaryHourlyRateClickable);
        type(dialog(fm, "SalaryHourlyRateDialog"), R.id.editRate, "42.5");
        press(dialog(fm, "SalaryHourlyRateDialog"), OK);
        // "42.5" is shown with two decimals.
        assertEquals("42.50 per hour", text(settings, R.id.salaryHourlyRateDescription));

        // No shift type has salary rules: the prompt opens the shift types, and is asked never to come again.
        DialogFragment prompt = dialog(fm, "SalaryConfigurationNotificationDialog");
        ((Checkable) view(prompt, R.id.doNotShowAgain)).setChecked(true);
        press(prompt, OK);
        // The prompt's positive button opens the shift type list.
        startNext(settings, ShiftTypeListActivity.class);

        settings = restart();
        fm = settings.getSupportFragmentManager();
        click(settings, R.id.salaryHourlyRateClickable);
        // The dialog reopens filled in with the saved rate in the same two-decimal form.
        assertEquals("42.50", text(dialog(fm, "SalaryHourlyRateDialog").getDialog().getWindow().getDecorView(), R.id.editRate));
        type(dialog(fm, "SalaryHourlyRateDialog"), R.id.editRate, "40");
        press(dialog(fm, "SalaryHourlyRateDialog"), OK);
        assertEquals("40.00 per hour", text(settings, R.id.salaryHourlyRateDescription));
        // The "do not show again" choice was kept over the restart, so the prompt does not come
        // back.
        assertNull(fm.findFragmentByTag("SalaryConfigurationNotificationDialog"));

        // An emptied rate is no rate.
        click(settings, R.id.salaryHourlyRateClickable);
        type(dialog(fm, "SalaryHourlyRateDialog"), R.id.editRate, "");
        press(dialog(fm, "SalaryHourlyRateDialog"), OK);
        // Saving an empty field clears the rate.
        assertEquals("Not set", text(settings, R.id.salaryHourlyRateDescription));
    }

    @Test
    public void datedHourlyRatesAreKeptApartByDateAndPriceShiftsOfTheirDates() throws Exception {
        SettingsActivity settings = openSettings(StartTest.start());
        click(settings, R.id.salaryEnableCalculationClickable);
        click(settings, R.id.advancedHourlyRateClickable);
        AdvancedHourlyRateActivity rates = (AdvancedHourlyRateActivity) startNext(settings, AdvancedHourlyRateActivity.class);
        assertEquals(rates.getString(R.string.title_activity_advanced_hourly_rate), rates.getSupportActionBar().getTitle());
        FragmentManager fm = rates.getSupportFragmentManager();
        RecyclerView list = rates.findViewById(R.id.list);
        TextView empty = rates.findViewById(android.R.id.empty);
        assertEquals(rates.getString(R.string.tbl_no_hourly_rate), empty.getText().toString());

        // Calendar months count from zero, so 0 is January and 5 is June. The second entry reuses
        // the first one's date.
        for (int[] entry : new int[][]{{0, 50}, {0, 70}, {5, 60}}) { // month of 2024, rate
            shadowOf(rates).clickMenuItem(R.id.action_add);
            idle();
            DialogFragment edit = dialog(fm, "AdvancedHourlyRateEditDialog");
            type(edit, R.id.hourlyRate, String.valueOf(entry[1]));
            ((DatePicker) view(edit, R.id.rateFromDate)).updateDate(2024, entry[0], 1);
            press(edit, OK);
            // The first rate shows at once in place of "No hourly rates".
            assertEquals(View.VISIBLE, list.getVisibility());
            assertNotEquals(View.VISIBLE, empty.getVisibility());
            if (entry[1] == 70) {
                // A second rate from the same date is refused, as is an empty rate; the dialog stays.
                assertEquals(rates.getString(R.string.err_hourly_rate_save_duplicate), ShadowToast.getTextOfLatestToast());
                type(edit, R.id.hourlyRate, "");
                press(edit, OK);
                // The refused empty rate shows an error on the field instead of closing the
                // dialog.
                assertEquals(rates.getString(R.string.advance_hourly_rate_edit_rate_empty_err), ((EditText) view(edit, R.id.hourlyRate)).getError());
                // Cancelling drops the refused entry, so only two rates are kept.
                press(edit, Dialog.BUTTON_NEGATIVE);
            }
        }
        assertEquals(2, list.getAdapter().getItemCount());

        // The first row holds the January rate of 50, and tapping it opens the edit dialog filled
        // in.
        layout(list).getChildAt(0).performClick();
        idle();
        DialogFragment edit = dialog(fm, "AdvancedHourlyRateEditDialog");
        assertEquals("50.00", ((EditText) view(edit, R.id.hourlyRate)).getText().toString());
        type(edit, R.id.hourlyRate, "55");
        press(edit, OK);
        assertEquals("55.00", text(layout(list).getChildAt(0), R.id.rate));

        // Deleting the second row and then undoing through the snackbar brings it back.
        popupAction(layout(list).getChildAt(1), R.id.action_delete);
        assertEquals(1, list.getAdapter().getItemCount());
        undo(rates);
        assertEquals(2, list.getAdapter().getItemCount());

        // 4 hours of a type paying 100 %: at the rate of the shift's date, or nothing before the first rate.
        ShiftType paid = ShiftTypeDao.save(new ShiftType("Paid", 8d, null, null, new SalaryConfiguration(100, null, 100), null));
        Calendar day = Calendar.getInstance();
        // Each case is year, month and expected pay for four hours. In March the January rate of
        // 55 applies: 4 × 55 = 220. In July the June rate of 60 applies: 4 × 60 = 240. A year
        // earlier no rate exists yet, so the pay is 0.
        int[][] expected = {{2024, Calendar.MARCH, 220}, {2024, Calendar.JULY, 240}, {2023, Calendar.JULY, 0}};
        for (int[] shift : expected) {
            day.set(shift[0], shift[1], 1);
            // A shift from 8 to 12 is four hours.
            assertEquals(shift[2], saveShift(paid, day, null, 8, 12).getSalary(), 0.001);
        }
    }

    @Test
    public void extraHoursTypeDecidesTheSummarysExtraTime() throws Exception {
        MainActivity main = StartTest.start();
        // Two shifts on the same day, the start of the working month: 6-15 is nine hours and 16-22
        // is six.
        saveShift(6, 15);
        saveShift(16, 22);
        SettingsActivity settings = openSettings(main);

        // The default type's normal time is 8 h; 9 h and 6 h were worked.
        String[] expected = {"", "1:00", "-1:00"};
        for (ExtraHoursType type : new ExtraHoursType[]{ExtraHoursType.daily, ExtraHoursType.periodically, ExtraHoursType.none}) {
            choose(settings, R.id.extraHoursTypeClickable, "ExtraHoursType", type);
            // Going home and back makes the summary rebuild with the new setting.
            navigate(main, R.id.nav_home);
            navigate(main, R.id.nav_shift_summary);
            assertEquals(expected[(int) type.getId()], text(shownList(main).getChildAt(1), R.id.extraTime));
        }
        choose(settings, R.id.extraHoursTypeClickable, "ExtraHoursType", ExtraHoursType.daily);
        assertEquals("Hours above the normal hours of each shift", text(restart(), R.id.extraHoursTypeDescription));
    }

    @Test
    public void summaryTypeMonthStartAndFirstDayOfWeekAreUsedByListAndSummary() throws Exception {
        MainActivity main = StartTest.start();
        SettingsActivity settings = openSettings(main);
        FragmentManager fm = settings.getSupportFragmentManager();

        // Day 1 cannot start in the previous month, so that choice is hidden; day 25 can, with an example.
        click(settings, R.id.startMonthDateClickable);
        DialogFragment monthStart = dialog(fm, "MonthStartDialog");
        assertEquals(View.INVISIBLE, view(monthStart, R.id.startOnPrevMonth).getVisibility());
        ((Spinner) view(monthStart, R.id.monthStartDate)).setSelection(24);
        idle();
        view(monthStart, R.id.startOnPrevMonth).performClick();
        Calendar example = TimeHelper.getCurrentDate();
        example.set(Calendar.DAY_OF_MONTH, 1);
        // The expected example range is computed with the same filter class from the first day of
        // the current month.
        WorkingMonthFilter month = new WorkingMonthFilter(new MonthStartDate(25, false), example);
        assertEquals(TimeHelper.formatDateRangeNoSameYear(month.getStart(), month.getNextStart()),
                ((TextView) view(monthStart, R.id.exampleText)).getText().toString());
        press(monthStart, OK);
        String startDescription = "Working month starts on the 25th of the previous month";
        assertEquals(startDescription, text(settings, R.id.startMonthDateDescription));

        navigate(main, R.id.nav_shift_list);
        // The first line of the report mail names the working month under the saved start.
        assertEquals(main.getString(R.string.info_report_for, new WorkingMonthFilter(new MonthStartDate(-25)).getLongName()), report(main)[0]);

        choose(settings, R.id.summaryTypeClickable, "SummaryType", SummaryType.weekly);
        // A weekly summary has no month start, so that row is disabled.
        assertFalse(settings.findViewById(R.id.startMonthDateClickable).isEnabled());
        choose(settings, R.id.firstDayOfTheWeekClickable, "FirstDayOfTheWeekType", FirstDayOfTheWeekType.wednesday);
        navigate(main, R.id.nav_home);
        navigate(main, R.id.nav_shift_list);
        // The list title comes from a week filter starting on Wednesday.
        assertEquals(new WorkingWeekFilter(Calendar.WEDNESDAY).getName(), text(content(main), R.id.listTitle));
        navigate(main, R.id.nav_shift_summary);
        // The summary's period column switches to weeks.
        assertEquals(main.getString(R.string.tbl_title_week), text(content(main), R.id.periodTitle));

        settings = restart();
        assertEquals("Summary by: Week", text(settings, R.id.summaryTypeDescription));
        assertEquals(startDescription, text(settings, R.id.startMonthDateDescription));
        assertEquals("Week starts on: Wednesday", text(settings, R.id.firstDayOfTheWeekDescription));
    }

    @Test
    public void multiPartsMaxBreakAndExitUpdateChangeWhatHomeOffers() throws Exception {
        MainActivity main = StartTest.start();
        Calendar start = TimeHelper.getCurrentTime();
        // The shift ran from 150 to 30 minutes ago: two hours, ended half an hour ago.
        start.add(Calendar.MINUTE, -150);
        Calendar end = TimeHelper.getCurrentTime();
        end.add(Calendar.MINUTE, -30);
        List<ShiftTime> parts = new ArrayList<>();
        parts.add(new ShiftTime(start, end));
        ShiftDao.save(new Shift(parts, null, null, null, SettingsHelper.getShiftTypeDefault()));
        FragmentManager homeFm = TestSupport.mainFragments(main);
        // The exit stays hidden while updating the exit is off.
        assertEquals(View.GONE, main.findViewById(R.id.exit).getVisibility());

        SettingsActivity settings = openSettings(main);
        // The max-break row is disabled until multiple parts are allowed.
        assertFalse(settings.findViewById(R.id.multiPartsMaxBreakClickable).isEnabled());
        click(settings, R.id.enableUpdateExitClickable);
        click(settings, R.id.multiPartsAllowClickable);
        // A max break of 0.25 h is 15 minutes, shorter than the 30-minute gap, so Enter offers no
        // choice. 1 h is 60 minutes, which covers the gap, so Enter opens "inOptions" with two
        // entries.
        for (String maxBreak : new String[]{"0.25", "1"}) {
            click(settings, R.id.multiPartsMaxBreakClickable);
            type(dialog(settings.getSupportFragmentManager(), "MultiPartsMaxBreak"), R.id.maxBreak, maxBreak);
            press(dialog(settings.getSupportFragmentManager(), "MultiPartsMaxBreak"), OK);
            // Leaving the home and coming back makes it read the new settings.
            navigate(main, R.id.nav_shift_list);
            navigate(main, R.id.nav_home);
            // Ended half an hour ago: its exit may still be updated; a part may be added within the max break.
            assertEquals(View.VISIBLE, main.findViewById(R.id.exit).getVisibility());
            main.findViewById(R.id.btnEnter).performClick();
            idle();
            if (maxBreak.equals("1")) {
                assertEquals(2, ((android.app.AlertDialog) dialog(homeFm, "inOptions").getDialog()).getListView().getCount());
            } else {
                assertNull(homeFm.findFragmentByTag("inOptions"));
            }
        }

        settings = restart();
        assertTrue(checked(settings, R.id.enableUpdateExit));
        assertTrue(checked(settings, R.id.multiPartsAllow));
        // The saved "1" is shown as "1.0 hours".
        assertEquals("1.0 hours", text(settings, R.id.multiPartsMaxBreakDescription));
    }

    @Test
    public void listViewOptionsAreSeenInTheList() throws Exception {
        MainActivity main = StartTest.start();
        // Two parts, 6-10 and 11-16, nine hours in all.
        saveShift(6, 10, 11, 16);
        // Round 0 checks the defaults and toggles four options; round 1 checks their effect.
        for (int round = 0; round < 2; round++) {
            navigate(main, R.id.nav_home);
            navigate(main, R.id.nav_shift_list);
            View row = shownList(main).getChildAt(0);
            // Default: the full date, hours and minutes, the parts, no comments.
            assertEquals(round == 0, row.findViewById(R.id.dayOfWeek) != null);
            // Decimal hours show 9.00 instead of 9:00.
            assertEquals(round == 0 ? "9:00" : "9.00", text(row, R.id.workTime));
            // With parts turned off the row lists no parts.
            assertEquals(round == 0 ? 2 : 0, ((ViewGroup) row.findViewById(R.id.shiftParts)).getChildCount());
            assertEquals(round == 0 ? View.GONE : View.VISIBLE, row.findViewById(R.id.comments).getVisibility());
            if (round == 0) {
                SettingsActivity settings = openSettings(main);
                for (int option : new int[]{R.id.shiftListViewCompactDateClickable, R.id.shiftListViewDecimalHoursClickable,
                        R.id.shiftListViewPartsClickable, R.id.shiftListViewCommentsClickable}) {
                    click(settings, option);
                }
            }
        }
        SettingsActivity settings = restart();
        // Parts were on by default, so toggling leaves them off while the other three are on.
        assertTrue(checked(settings, R.id.shiftListViewCompactDate) && checked(settings, R.id.shiftListViewDecimalHours)
                && checked(settings, R.id.shiftListViewComments) && !checked(settings, R.id.shiftListViewParts));
    }

    @Test
    public void exportOptionsAreSeenInTheCsv() throws Exception {
        MainActivity main = StartTest.start();
        saveShift(6, 10, 11, 16);
        navigate(main, R.id.nav_shift_list);
        // Five lines: the mail text, the header, the shift and one line for each of its two parts.
        String[] lines = report(main);
        // Default: enter and exit together, a line for each part too, no salary, no comments.
        assertEquals("Enter,Exit,Shift type,Break,Work time,Parts", lines[1]);
        assertEquals(5, lines.length);

        SettingsActivity settings = openSettings(main);
        for (int option : new int[]{R.id.exportShiftPartsClickable, R.id.exportSalaryClickable, R.id.exportCommentsClickable, R.id.exportSplitTimeClickable}) {
            click(settings, option);
        }
        // Salary is exported only while salary calculation is on.
        lines = report(main);
        // Split time gives separate date and time columns, and Comments is added. Part lines are
        // gone, and Salary is still missing because calculation is off.
        assertEquals("Enter date,Enter time,Exit date,Exit time,Shift type,Break,Work time,Parts,Comments", lines[1]);
        assertEquals(3, lines.length);
        // The row ends with the type, an empty break, 9:00 of work, two parts and the note.
        assertTrue(lines[2].endsWith(",Regular,,9:00,2,note"));
        click(settings, R.id.salaryEnableCalculationClickable);
        // With calculation on, Salary appears between Work time and Parts.
        assertEquals("Enter date,Enter time,Exit date,Exit time,Shift type,Break,Work time,Salary,Parts,Comments", report(main)[1]);

        settings = restart();
        // Part export was on by default, so it ends off while the other three are on.
        assertTrue(!checked(settings, R.id.exportShiftParts) && checked(settings, R.id.exportSalary)
                && checked(settings, R.id.exportComments) && checked(settings, R.id.exportSplitTime));
    }
}
