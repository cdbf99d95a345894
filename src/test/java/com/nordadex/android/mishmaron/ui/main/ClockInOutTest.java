/*
 * Exercises the home screen's clock-in and clock-out flow and the status logic behind it. Each
 * test saves shifts relative to now, starts the main activity and acts as a user would: it touches
 * or clicks Enter or Exit, picks an entry from the in-options list, then presses Save in the shift
 * editor that the click started. Results are checked through ShiftDao and on the home screen, and
 * one test asks CurrentStatusHelper directly about its time windows. Times are kept in whole
 * minutes, so comparisons with the present allow about a minute of slack.
 */
package com.nordadex.android.mishmaron.ui.main;

import static com.nordadex.android.mishmaron.TestSupport.day;
import static com.nordadex.android.mishmaron.TestSupport.idle;
import static com.nordadex.android.mishmaron.TestSupport.mainFragments;
import static com.nordadex.android.mishmaron.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import androidx.fragment.app.DialogFragment;

import com.nordadex.android.mishmaron.MainActivity;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.StartTest;
import com.nordadex.android.mishmaron.TestSupport;
import com.nordadex.android.mishmaron.database.Shift;
import com.nordadex.android.mishmaron.database.ShiftDao;
import com.nordadex.android.mishmaron.database.ShiftTime;
import com.nordadex.android.mishmaron.enums.InOptionType;
import com.nordadex.android.mishmaron.ui.shiftEdit.ShiftEditActivity;
import com.nordadex.android.mishmaron.utils.SettingsHelper;
import com.nordadex.android.utils.TimeHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The home's status, clock in (btnEnter and its in-options) and clock out (btnExit). */
@RunWith(RobolectricTestRunner.class)
public class ClockInOutTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /** Now plus minutes, in whole minutes as the program keeps them. */
    static Calendar at(int minutes) {
        Calendar c = TimeHelper.getCurrentTime();
        // Calendar.add carries over into hours and days, so at(-24 * 60 - 5) lands just over one
        // day back.
        c.add(Calendar.MINUTE, minutes);
        return c;
    }

    static Shift saveShift(Calendar... times) throws Exception {
        List<ShiftTime> parts = new ArrayList<>();
        // times is read in pairs of start and end, one pair per part. A null end leaves that part
        // open, and an odd count runs past the end of the array.
        for (int i = 0; i < times.length; i += 2) {
            parts.add(new ShiftTime(times[i], times[i + 1]));
        }
        // Returns the saved shift so that callers can compare its stored times.
        return ShiftDao.save(new Shift(parts, null, null, "", SettingsHelper.getShiftTypeDefault()));
    }

    /** A finger on the fingerprint: the scan beam runs, then the button clicks itself. */
    static void touch(MainActivity main, int id) {
        long t = SystemClock.uptimeMillis();
        // A down and an up event at the same moment make a tap at point (10, 10) of the view.
        main.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        main.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        // Advances the paused main looper's clock by a second, so the delayed beam and the
        // self-click run. idle() alone runs only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    static ShiftEditActivity editor(MainActivity main) {
        // Takes the next started intent off the queue, so each editor is read once; the assertion
        // fails if no activity was started.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull("the editor opens", intent);
        assertEquals(ShiftEditActivity.class.getName(), intent.getComponent().getClassName());
        // setup() creates, starts and resumes the editor with that intent, as a real launch would.
        ShiftEditActivity edit = Robolectric.buildActivity(ShiftEditActivity.class, intent).setup().get();
        idle();
        return edit;
    }

    static void save(ShiftEditActivity edit) {
        edit.findViewById(R.id.btnSave).performClick();
        idle();
        // A finishing editor shows that the save passed its checks.
        assertTrue(edit.isFinishing());
    }

    static void assertNow(Calendar time) {
        // Allows 61 s. A time truncated to the minute can lag the clock by up to a minute, for
        // example 10:00:59.9 stored as 10:00, and one more second covers the test's own run time.
        assertTrue(time + " is now", Math.abs(time.getTimeInMillis() - System.currentTimeMillis()) <= 61000);
    }

    /** Clicks Enter, checks the offered in-options and picks one from the ListEnumSelection list. */
    static ShiftEditActivity clockIn(MainActivity main, InOptionType pick, InOptionType... offered) {
        // performClick calls the click handler directly, without touch()'s scan beam.
        main.findViewById(R.id.btnEnter).performClick();
        idle();
        DialogFragment list = (DialogFragment) mainFragments(main).findFragmentByTag("inOptions");
        AlertDialog dialog = (AlertDialog) list.getDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            shown.add(items.getItem(i));
        }
        List<String> expected = new ArrayList<>();
        for (InOptionType o : offered) {
            expected.add(o.toString());
        }
        // The list holds strings, so the expected options are compared in their toString() form
        // and in the order given.
        assertEquals(expected, shown);
        // The index of pick among the offered options is its row in the list; a pick that was not
        // offered gives -1.
        shadowOf(dialog).clickOnItem(Arrays.asList(offered).indexOf(pick));
        idle();
        return editor(main);
    }

    @Test
    public void homeShowsCurrentPartsNextShiftAndOtherOpenShifts() throws Exception {
        // Two older shifts left open, five and four days back.
        saveShift(day(-5, 8), null);
        saveShift(day(-4, 8), null);
        // the current shift: a part over midnight two days ago and an open part since a minute ago
        Calendar openStart = at(-1);
        // The current shift: one part from hour 22 two days ago to hour 2 yesterday, and one open
        // part since a minute ago.
        saveShift(day(-2, 22), day(-1, 2), openStart, null);
        // A future shift from two to four hours ahead, the one that next_in should name.
        Shift next = saveShift(at(120), at(240));

        MainActivity main = StartTest.start();

        LinearLayout rows = main.findViewById(R.id.currentShiftData);
        // One row per part of the current shift; the older open shifts get no rows.
        assertEquals(2, rows.getChildCount());
        View first = rows.getChildAt(0);
        assertEquals(TimeHelper.formatDate(day(-2, 22), "---"), text(first, R.id.date));
        assertEquals(TimeHelper.formatTime(day(-2, 22), "---") + "|" + TimeHelper.formatTime(day(-1, 2), "---"),
                text(first, R.id.startTime) + "|" + text(first, R.id.endTime));
        // The first part ends on the day after its date, so the next-day marker is shown.
        assertEquals(View.VISIBLE, first.findViewById(R.id.infoEndTimeOnNextDay).getVisibility());
        View open = rows.getChildAt(1);
        assertEquals(TimeHelper.formatDate(openStart, "---"), text(open, R.id.date));
        // The open part has no end, so it shows the "---" placeholder passed to the format helpers
        // and no marker.
        assertEquals("---", text(open, R.id.endTime));
        assertEquals(View.GONE, open.findViewById(R.id.infoEndTimeOnNextDay).getVisibility());

        assertEquals(main.getString(R.string.info_next_in_fmt,
                TimeHelper.formatDateTime(next.getFirstShiftTime().getStartTime(), "---")), text(main.getWindow().getDecorView(), R.id.next_in));
        // The count is 2: the shifts left open four and five days back.
        assertEquals(main.getString(R.string.info_open_count_fmt, 2L), text(main.getWindow().getDecorView(), R.id.openCount));
        // in since a minute: out, or in again to move the start
        assertTrue(main.findViewById(R.id.btnExit).isShown());
        assertTrue(main.findViewById(R.id.btnEnter).isShown());
    }

    @Test
    public void clockInWithNoShiftSavesANewShiftStartingNow() {
        MainActivity main = StartTest.start();
        // With no shifts there are no rows, and Exit, next_in and openCount are hidden.
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.currentShiftData)).getChildCount());
        assertFalse(main.findViewById(R.id.btnExit).isShown());
        assertFalse(main.findViewById(R.id.next_in).isShown());
        assertFalse(main.findViewById(R.id.openCount).isShown());

        // Goes through the same path a finger would, including the beam delay.
        touch(main, R.id.btnEnter);
        ShiftEditActivity edit = editor(main);
        save(edit);

        List<Shift> shifts = ShiftDao.getAllAsList(null, null);
        // One shift with one part that starts now and is still open.
        assertEquals(1, shifts.size());
        assertEquals(1, shifts.get(0).getShiftTimeCount());
        assertNow(shifts.get(0).getFirstShiftTime().getStartTime());
        assertNull(shifts.get(0).getFirstShiftTime().getEndTime());
    }

    @Test
    public void clockInUpdatesTheStartOfAShiftBegunWithinTheHour() throws Exception {
        // Allows multi-part shifts with a maximum break of 1.0; the windows test shows this
        // setting puts 58 minutes inside the window and 62 outside.
        SettingsHelper.setMultiPartsAllow(true);
        SettingsHelper.setMultiPartsMaxBreak(1.0);
        saveShift(at(-30), null);
        MainActivity main = StartTest.start();

        // The shift has been open for 30 minutes and all three options are offered. updateCurrent
        // moves the start to now instead of beginning another shift.
        save(clockIn(main, InOptionType.updateCurrent,
                InOptionType._new, InOptionType.updateCurrent, InOptionType.addPart));

        List<Shift> shifts = ShiftDao.getAllAsList(null, null);
        assertEquals(1, shifts.size());
        assertNow(shifts.get(0).getFirstShiftTime().getStartTime());
    }

    @Test
    public void clockInPullsTheNextShiftToNow() throws Exception {
        Calendar end = at(300);
        saveShift(at(30), end);
        MainActivity main = StartTest.start();
        // The next shift is due in 30 minutes and nothing is open, so Exit is hidden.
        assertFalse(main.findViewById(R.id.btnExit).isShown());

        // Only _new and updateNext are offered. updateNext brings the start forward to now and
        // keeps the end.
        save(clockIn(main, InOptionType.updateNext, InOptionType._new, InOptionType.updateNext));

        List<Shift> shifts = ShiftDao.getAllAsList(null, null);
        assertEquals(1, shifts.size());
        assertNow(shifts.get(0).getFirstShiftTime().getStartTime());
        assertEquals(end, shifts.get(0).getFirstShiftTime().getEndTime());
    }

    @Test
    public void clockInAddsAPartAfterAShortBreak() throws Exception {
        SettingsHelper.setMultiPartsAllow(true);
        SettingsHelper.setMultiPartsMaxBreak(1.0);
        // A part that ended 20 minutes ago, which is within the allowed break.
        Calendar end = at(-20);
        saveShift(at(-50), end);
        MainActivity main = StartTest.start();

        ShiftEditActivity edit = clockIn(main, InOptionType.addPart, InOptionType._new, InOptionType.addPart);
        // The editor already shows the new part next to the old one before saving.
        assertEquals(2, ((LinearLayout) edit.findViewById(R.id.shiftParts)).getChildCount());
        save(edit);

        List<Shift> shifts = ShiftDao.getAllAsList(null, null);
        assertEquals(1, shifts.size());
        List<ShiftTime> parts = shifts.get(0).getSortedShiftTimeList();
        // The first part keeps its end; the second part starts now and stays open.
        assertEquals(end, parts.get(0).getEndTime());
        assertNow(parts.get(1).getStartTime());
        assertNull(parts.get(1).getEndTime());
    }

    @Test
    public void clockOutEndsTheOpenShiftNow() throws Exception {
        Calendar start = at(-120);
        saveShift(start, null);
        MainActivity main = StartTest.start();
        // in for two hours: the start can no longer be moved, so only Exit is offered
        assertFalse(main.findViewById(R.id.btnEnter).isShown());

        // Exit ends the open part now and leaves its start as it was.
        touch(main, R.id.btnExit);
        save(editor(main));

        ShiftTime part = ShiftDao.getAllAsList(null, null).get(0).getFirstShiftTime();
        assertEquals(start, part.getStartTime());
        assertNow(part.getEndTime());
    }

    @Test
    public void clockOutWithExitUpdateMovesAnEndWithinTheHour() throws Exception {
        // With exit updates on, the end of a shift that ended 30 minutes ago can be moved, and
        // Enter is shown as well.
        SettingsHelper.setEnableUpdateExit(true);
        saveShift(at(-300), at(-30));
        MainActivity main = StartTest.start();
        assertTrue(main.findViewById(R.id.btnEnter).isShown());

        // performClick skips touch()'s scan beam; the idle() that follows runs the click's pending
        // work.
        main.findViewById(R.id.btnExit).performClick();
        idle();
        save(editor(main));

        assertNow(ShiftDao.getAllAsList(null, null).get(0).getFirstShiftTime().getEndTime());
    }

    /** The time windows behind the buttons and in-options, asked for moments around their edges. */
    @Test
    public void windowsOfExitUpdateBreakAndNextShift() throws Exception {
        // A shift that ended 40 minutes ago and the next one due in 60. The edge checks probe 58
        // and 62 minutes away from each.
        Calendar end = at(-40);
        Calendar next = at(60);
        Shift last = saveShift(at(-100), end);
        saveShift(next, at(120));
        SettingsHelper.setEnableUpdateExit(true);
        SettingsHelper.setMultiPartsAllow(true);
        SettingsHelper.setMultiPartsMaxBreak(1.0);
        // Built after the settings are in place.
        CurrentStatusHelper status = new CurrentStatusHelper();

        // No part is open, so the status is not in.
        assertFalse(status.isIn(null));
        // The exit-update window after the end: 58 minutes is inside, 62 is outside. canContinue
        // has the same edges.
        assertTrue(status.canOut(plus(end, 58)));
        assertFalse(status.canOut(plus(end, 62)));
        assertTrue(status.canContinue(plus(end, 58)));
        assertFalse(status.canContinue(plus(end, 62)));
        // The next-shift window counts back from its start: 58 minutes before is inside, 62 is
        // outside.
        assertTrue(status.canUpdateNext(plus(next, -58)));
        assertFalse(status.canUpdateNext(plus(next, -62)));

        SettingsHelper.setEnableUpdateExit(false);
        SettingsHelper.setMultiPartsAllow(false);
        // The same status object now answers false, so these checks follow the settings as they
        // are at the time of the call.
        assertFalse(status.canOut(plus(end, 58)));
        assertFalse(status.canContinue(plus(end, 58)));

        // an open part counts as in for one day from its start only; then it is one of the open shifts
        ShiftDao.delete(last);
        // One open shift from three days back, and one begun a day and five minutes ago, just past
        // the one-day limit.
        saveShift(day(-3, 8), null);
        saveShift(at(-24 * 60 - 5), null);
        // A new helper, built after the shifts changed.
        status = new CurrentStatusHelper();
        assertFalse(status.isIn(null));
        // openOldShifts is read as a field and holds both of these shifts.
        assertEquals(2, status.openOldShifts);
    }

    static Calendar plus(Calendar time, int minutes) {
        // Cloned so that end and next stay unchanged for the later checks.
        Calendar c = (Calendar) time.clone();
        c.add(Calendar.MINUTE, minutes);
        return c;
    }
}
