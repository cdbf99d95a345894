/*
 * Tests the shift list screen of one working period as reached from the navigation drawer: which
 * rows it shows, swipes to the neighbouring periods, the sort order toggled from the period title,
 * adding, opening, duplicating and deleting with undo, and the CSV report shared through a send
 * intent. Shifts are stored straight through ShiftDao with save() before the list is opened, or
 * the list is reloaded by going home and back. idle(main) waits for the list's background load,
 * and rows() forces a layout pass so that row views exist before the tests look at them. Popup
 * actions are fired on Robolectric's latest popup menu, and swipes are raw touch sequences sent to
 * the RecyclerView.
 */
package com.nordadex.android.mishmaron.ui.shiftList;

import static com.nordadex.android.mishmaron.TestSupport.mainFragments;
import static com.nordadex.android.mishmaron.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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
import com.nordadex.android.mishmaron.database.ScalarDao;
import com.nordadex.android.mishmaron.database.Shift;
import com.nordadex.android.mishmaron.database.ShiftDao;
import com.nordadex.android.mishmaron.database.ShiftTable;
import com.nordadex.android.mishmaron.database.ShiftTime;
import com.nordadex.android.mishmaron.database.filter.Filter;
import com.nordadex.android.mishmaron.database.filter.WorkingMonthFilter;
import com.nordadex.android.mishmaron.database.filter.WorkingWeekFilter;
import com.nordadex.android.mishmaron.enums.SummaryType;
import com.nordadex.android.mishmaron.ui.shiftEdit.ShiftEditActivity;
import com.nordadex.android.mishmaron.utils.MishmaronHelper;
import com.nordadex.android.mishmaron.utils.MonthStartDate;
import com.nordadex.android.mishmaron.utils.SettingsHelper;
import com.nordadex.android.utils.Helper;
import com.nordadex.android.utils.TimeHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

/** The shift list of one period, adding, the row actions and the CSV report. */
@RunWith(RobolectricTestRunner.class)
public class ShiftListTest {

    @After
    public void tearDown() {
        // Runs after every test, because settings, stored flags and shifts written through the
        // static helpers would otherwise reach the next test.
        TestSupport.reset();
    }

    /** Runs the main looper until the list's background load has shown its result (bounded). */
    public static void idle(MainActivity main) throws InterruptedException {
        String loading = main.getString(R.string.info_long_process);
        // At most 200 rounds of 15 ms (about 3 seconds of sleep); it returns early only after 10
        // rounds, once the empty view is gone or no longer shows the loading text, and runs out
        // silently when the bound is reached.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives the background load time to finish and post its result to the main
            // looper.
            Thread.sleep(15);
            View shown = mainFragments(main).getPrimaryNavigationFragment().getView();
            TextView empty = shown == null ? null : shown.findViewById(android.R.id.empty);
            if (i >= 10 && (empty == null || !loading.contentEquals(empty.getText()))) {
                return;
            }
        }
    }

    /** Saves a shift of the default type with one part per pair of hours on the given day. */
    public static Shift save(Calendar day, int... hours) throws Exception {
        // A new shift already has one part, so the first pair of hours fills it and each later
        // pair adds a part.
        Shift shift = Shift.createNew();
        for (int i = 0; i < hours.length; i += 2) {
            // Each time is cloned from the given day so the caller's calendar stays unchanged;
            // only the hour is set, and the rest comes from that calendar.
            Calendar start = (Calendar) day.clone();
            start.set(Calendar.HOUR_OF_DAY, hours[i]);
            Calendar end = (Calendar) day.clone();
            end.set(Calendar.HOUR_OF_DAY, hours[i + 1]);
            if (i == 0) {
                shift.getShiftTime(0).setStartTime(start);
                shift.getShiftTime(0).setEndTime(end);
            } else {
                shift.addShiftTime(new ShiftTime(start, end));
            }
        }
        return ShiftDao.save(shift);
    }

    static Calendar day(Filter filter, int days) {
        // Only month filters are accepted because of the cast; a negative number of days gives a
        // day before the period's start, which belongs to the previous period.
        Calendar day = ((WorkingMonthFilter) filter).getStart();
        day.add(Calendar.DATE, days);
        return day;
    }

    static MainActivity openList() throws InterruptedException {
        MainActivity main = StartTest.start();
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_shift_list, 0);
        idle(main);
        return main;
    }

    static View view(MainActivity main) {
        Fragment shown = mainFragments(main).getPrimaryNavigationFragment();
        // Fails the test at once if the navigation showed any other screen.
        assertTrue(shown instanceof ShiftListFragment);
        return shown.getView();
    }

    /** The shown rows, laid out so that each has its view. */
    static RecyclerView rows(MainActivity main) {
        // RecyclerView creates row views only during layout, so this explicit 1080×4000 pass makes
        // findViewHolderForAdapterPosition find the rows.
        RecyclerView list = view(main).findViewById(android.R.id.list);
        list.measure(1080, 4000);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    static View row(MainActivity main, int position) {
        // Throws NullPointerException for a position with no laid-out view holder.
        return rows(main).findViewHolderForAdapterPosition(position).itemView;
    }

    static void fling(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Down, one move halfway and up within 40 ms at a fixed y of 300; a growing x is a swipe
        // to the right, so 100 to 700 covers 600 px.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    static void popup(int actionId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's click listener directly with the menu item, without showing the menu.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(actionId));
    }

    @Test
    public void listShowsThePeriodSwipesToItsNeighboursAndKeepsTheFlippedOrder() throws Exception {
        MainActivity main = StartTest.start();
        Filter current = new WorkingMonthFilter(SettingsHelper.getStartMonthDate());
        // Two parts on the period's first day, one shift on the next day, and two shifts 3 and 2
        // days earlier, which belong to the previous period.
        Shift split = save(day(current, 0), 8, 12, 13, 17);
        save(day(current, 1), 9, 11);
        save(day(current, -3), 7, 9);
        save(day(current, -2), 10, 12);
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_shift_list, 0);
        idle(main);

        View screen = view(main);
        assertEquals(current.getName(), text(screen, R.id.listTitle));
        // Only the two shifts inside the current period are listed.
        assertEquals(2, rows(main).getAdapter().getItemCount());
        View first = row(main, 0);
        assertEquals(String.format("%02d", day(current, 0).get(Calendar.DAY_OF_MONTH)), text(first, R.id.dayOfMonth));
        // 08:00–12:00 plus 13:00–17:00 makes 8 hours.
        assertEquals("8:00", text(first, R.id.workTime));
        assertTrue(text(first, R.id.startTime).startsWith("8:00"));
        // The 17:00 end is shown as "5:00" followed by more text.
        assertTrue(text(first, R.id.endTime).startsWith("5:00"));
        assertTrue(first.findViewById(R.id.splitIndicator).getVisibility() == View.VISIBLE);
        assertFalse(first.findViewById(R.id.openIndicator).getVisibility() == View.VISIBLE);
        // The row holds one child view per stored part.
        assertEquals(split.getShiftTimeCount(), ((android.view.ViewGroup) first.findViewById(R.id.shiftParts)).getChildCount());

        // The first-use hint holds the swipes back until acknowledged.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.gestureOk).getVisibility());
        screen.findViewById(R.id.gestureOk).performClick();
        // Acknowledging the hint stores the ShiftListKeyIgnoreGesture flag.
        assertTrue(ScalarDao.getBoolean("ShiftListKeyIgnoreGesture", false));

        screen.findViewById(R.id.periodTitle).performClick();
        idle(main);
        // Clicking the period title flips the order to descending, so the shift of the next day,
        // starting at 9:00, comes first.
        assertEquals("desc", ScalarDao.get("ShiftListSortOrder"));
        assertEquals("9:00", text(row(main, 0), R.id.startTime).substring(0, 4));

        // A swipe to the right shows the previous period, still in the flipped order.
        fling(rows(main), 100, 700);
        idle(main);
        assertEquals(current.previous().getName(), text(view(main), R.id.listTitle));
        // The previous period keeps the descending order: day −2 at 10:00 comes before day −3 at
        // 7:00.
        assertTrue(text(row(main, 0), R.id.startTime).startsWith("10:00"));
        assertTrue(text(row(main, 1), R.id.startTime).startsWith("7:00"));

        // A swipe to the left comes back.
        fling(rows(main), 700, 100);
        idle(main);
        assertEquals(current.getName(), text(view(main), R.id.listTitle));
        assertEquals(2, rows(main).getAdapter().getItemCount());
    }

    // A working month across two calendar months titles each; the weekly summary type shows weeks.
    @Test
    public void listFollowsThePeriodSettings() throws Exception {
        // The working month starts on the 15th, so day 0 is a 15th and day 20 falls in the next
        // calendar month (15 + 20 = 35 is past any month's end).
        SettingsHelper.setStartMonthDate(new MonthStartDate(15));
        Filter current = new WorkingMonthFilter(SettingsHelper.getStartMonthDate());
        save(day(current, 0), 8, 12);
        save(day(current, 20), 8, 12);
        MainActivity main = openList();
        // Two month title rows plus the two shifts make 4 items, with the titles at positions 0
        // and 2.
        assertEquals(4, rows(main).getAdapter().getItemCount());
        assertEquals(TimeHelper.formatMonth(day(current, 0)), ((TextView) row(main, 0)).getText().toString());
        assertEquals(TimeHelper.formatMonth(day(current, 20)), ((TextView) row(main, 2)).getText().toString());

        SettingsHelper.setSummaryType(SummaryType.weekly);
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Going home and back builds the list again, so the new weekly summary type takes effect.
        nav.getMenu().performIdentifierAction(R.id.nav_home, 0);
        idle(main);
        nav.getMenu().performIdentifierAction(R.id.nav_shift_list, 0);
        idle(main);
        assertEquals(new WorkingWeekFilter(SettingsHelper.getFirstDayOfTheWeek().getFirstDayOfTheWeek()).getName(),
                text(view(main), R.id.listTitle));
    }

    @Test
    public void addOpensTheEditorWithANewShiftOfTheDefaultTypeThatAppearsOnceSaved() throws Exception {
        MainActivity main = openList();
        assertEquals(0, rows(main).getAdapter().getItemCount());

        shadowOf(main).clickMenuItem(R.id.action_add);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ShiftEditActivity.class.getName(), intent.getComponent().getClassName());
        // The editor receives the Shift as a serializable extra keyed by ShiftTable.TBL_NAME.
        Shift shift = (Shift) intent.getSerializableExtra(ShiftTable.TBL_NAME);
        assertTrue(shift.isNew());
        assertEquals(SettingsHelper.getShiftTypeDefault(), shift.getShiftType());

        ShiftEditActivity editor = Robolectric.buildActivity(ShiftEditActivity.class, intent).setup().get();
        // Saving the untouched new shift is accepted and closes the editor.
        editor.findViewById(R.id.btnSave).performClick();
        assertTrue(editor.isFinishing());

        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_home, 0);
        idle(main);
        nav.getMenu().performIdentifierAction(R.id.nav_shift_list, 0);
        idle(main);
        assertEquals(1, rows(main).getAdapter().getItemCount());
        // The shift saved straight from the new-shift editor is shown as open.
        assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.openIndicator).getVisibility());
    }

    @Test
    public void rowOpensTheShiftDuplicateSavesACopyAndDeleteIsUndone() throws Exception {
        save(day(new WorkingMonthFilter(SettingsHelper.getStartMonthDate()), 0), 8, 16);
        MainActivity main = openList();

        row(main, 0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        Shift opened = (Shift) open.getSerializableExtra(ShiftTable.TBL_NAME);
        // A plain click opens the stored shift itself, not a new one.
        assertFalse(opened.isNew());

        // A long press opens the row's popup; duplicate hands a copy without id to the editor.
        row(main, 0).performLongClick();
        popup(R.id.action_duplicate);
        Intent duplicate = shadowOf(main).getNextStartedActivity();
        Shift copy = (Shift) duplicate.getSerializableExtra(ShiftTable.TBL_NAME);
        // The duplicate is both new and marked as a copy, so saving it adds a second stored shift.
        assertTrue(copy.isNew() && copy.isCopy());
        ShiftEditActivity editor = Robolectric.buildActivity(ShiftEditActivity.class, duplicate).setup().get();
        editor.findViewById(R.id.btnSave).performClick();
        assertEquals(2, ShiftDao.getAllAsList(null, null).size());

        row(main, 0).performLongClick();
        popup(R.id.action_delete);
        // Deleting removes the shift at once and reloads the list, leaving one row and a snackbar.
        idle(main);
        assertEquals(1, ShiftDao.getAllAsList(null, null).size());
        assertEquals(1, rows(main).getAdapter().getItemCount());
        assertEquals(Helper.getContext().getString(R.string.info_shift_deleted),
                text(main.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text));

        // The snackbar's undo action stores the deleted shift again, and the list shows both.
        main.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle(main);
        assertEquals(2, ShiftDao.getAllAsList(null, null).size());
        assertEquals(2, rows(main).getAdapter().getItemCount());
    }

    @Test
    public void reportSharesTheExportColumnsAsReportCsv() throws Exception {
        // Switching on split time, comments, salary and expenses makes the report carry the full
        // set of columns checked below.
        SettingsHelper.setExportSplitTime(true);
        SettingsHelper.setExportComments(true);
        SettingsHelper.setExportSalary(true);
        SettingsHelper.setSalaryEnableCalculation(true);
        SettingsHelper.setExpensesAllow(true);
        Filter current = new WorkingMonthFilter(SettingsHelper.getStartMonthDate());
        // 08:00–12:00 and 13:00–15:00 give 6 hours of work in two parts.
        Shift shift = save(day(current, 0), 8, 12, 13, 15);
        shift.setExpenses(5.5);
        shift.setComments(" one\ntwo ");
        ShiftDao.save(shift);
        MainActivity main = openList();

        shadowOf(main).clickMenuItem(R.id.action_send_report);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The chooser wraps the actual ACTION_SEND intent in its EXTRA_INTENT extra.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(String.format(Helper.getContext().getString(R.string.info_report_for), current.getLongName()),
                mail.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.nordadex.android.mishmaron.provider/shared/report.csv", uri.toString());

        byte[] bytes = Files.readAllBytes(new File(MishmaronHelper.getSharedDirectory(), "report.csv").toPath());
        // The file starts with the 3-byte UTF-8 byte order mark (EF BB BF), so the text is decoded
        // from offset 3.
        assertEquals((byte) 0xef, bytes[0]);
        String[] lines = new String(bytes, 3, bytes.length - 3, StandardCharsets.UTF_8).split("\n");
        assertEquals("Enter date,Enter time,Exit date,Exit time,Shift type,Break,Work time,Salary,Expenses,Parts,Comments", lines[0]);
        // A header, one shift row and one row per part make 4 lines; the last part row's comment
        // cell reads "Part 2".
        assertEquals(4, lines.length);
        String[] row = lines[1].split(",", -1);
        assertEquals(11, row.length);
        // Expenses 5.5 are written as "5.50", and the comment " one\ntwo " is trimmed with its
        // line break turned into a space.
        assertEquals(Arrays.asList("6:00", "5.50", "2", "one two"), Arrays.asList(row[6], row[8], row[9], row[10]));
        assertEquals("Part 2", lines[3].split(",", -1)[10]);
    }

    // A cell with a comma is quoted, and the quotes in it doubled.
    @Test
    public void reportQuotesACellWithACommaAndDoublesItsQuotes() throws Exception {
        SettingsHelper.setExportComments(true);
        Shift shift = save(day(new WorkingMonthFilter(SettingsHelper.getStartMonthDate()), 0), 8, 12);
        // Following CSV quoting, said "hi", then left becomes "said ""hi"", then left" in the last
        // cell.
        shift.setComments("said \"hi\", then left");
        ShiftDao.save(shift);
        MainActivity main = openList();

        shadowOf(main).clickMenuItem(R.id.action_send_report);
        String report = new String(Files.readAllBytes(new File(MishmaronHelper.getSharedDirectory(), "report.csv").toPath()), StandardCharsets.UTF_8);
        assertTrue(report.split("\n")[1].endsWith(",\"said \"\"hi\"\", then left\""));
    }

    // Without a shared folder the CSV goes into the mail body.
    @Test
    public void reportFallsBackToTheMailBodyWhenTheFileCannotBeShared() throws Exception {
        MainActivity main = openList();
        File shared = new File(main.getExternalFilesDir(null), "shared");
        // An empty file named "shared" takes the place of the shared directory, so the report file
        // cannot be written there.
        Files.write(shared.toPath(), new byte[0]);

        shadowOf(main).clickMenuItem(R.id.action_send_report);
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
        // The CSV then follows the report text after three line breaks; with default settings its
        // header has only the six shorter columns.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\n\nEnter,Exit,Shift type,Break,Work time,Parts\n"));
        assertEquals("Failed to send report as attachment", ShadowToast.getTextOfLatestToast());
    }
}
