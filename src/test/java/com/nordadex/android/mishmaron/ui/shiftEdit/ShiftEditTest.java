/*
 * Drives the shift editor the way a user does and then checks what ShiftDao stored or refused.
 * editor() starts the home screen, clicks Enter and replays the intent that click recorded into a
 * fully set-up ShiftEditActivity. The part, pickDate, pickTime and nextDay helpers address one
 * part row by its index in the shiftParts container. Picker dialogs are found through their
 * fragment tags and confirmed with their positive button. The last test bypasses the screen and
 * calls the Shift, ShiftTime and ShiftDao rules directly through assertRefused. Each test changes
 * settings and stored data through static helpers, so TestSupport.reset runs after every one.
 */
package com.nordadex.android.mishmaron.ui.shiftEdit;

import static com.nordadex.android.mishmaron.TestSupport.day;
import static com.nordadex.android.mishmaron.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.nordadex.android.mishmaron.MainActivity;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.StartTest;
import com.nordadex.android.mishmaron.TestSupport;
import com.nordadex.android.mishmaron.database.HourlyRateDao;
import com.nordadex.android.mishmaron.database.SalaryConfiguration;
import com.nordadex.android.mishmaron.database.Shift;
import com.nordadex.android.mishmaron.database.ShiftDao;
import com.nordadex.android.mishmaron.database.ShiftTime;
import com.nordadex.android.mishmaron.database.ShiftType;
import com.nordadex.android.mishmaron.database.ShiftTypeDao;
import com.nordadex.android.mishmaron.exceptions.UserException;
import com.nordadex.android.mishmaron.utils.SettingsHelper;
import com.nordadex.android.mishmaron.widget.BasicProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The shift editor, reached from the home's Enter, and the rules ShiftDao.save keeps. */
@RunWith(RobolectricTestRunner.class)
public class ShiftEditTest {

    @After
    public void tearDown() {
        // Runs after every test, because the settings, hourly rate, shift types and shifts written
        // here go through static helpers rather than through anything owned by the test instance.
        TestSupport.reset();
    }

    /** Enter on the home with no shift opens the editor on a new shift. */
    static ShiftEditActivity openEditor() {
        // Most tests only need the activity; the eachPart test keeps the controller from editor()
        // so that it can recreate the editor.
        return editor().get();
    }

    /**
     * Robolectric records the Enter click's intent but starts nothing, so the intent is taken from
     * the shadow and built with setup(), which takes the activity through create, start and
     * resume; the title check confirms the editor really opened.
     */
    static ActivityController<ShiftEditActivity> editor() {
        MainActivity main = StartTest.start();
        main.findViewById(R.id.btnEnter).performClick();
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<ShiftEditActivity> controller = Robolectric.buildActivity(ShiftEditActivity.class, intent).setup();
        ShiftEditActivity edit = controller.get();
        idle();
        assertEquals(edit.getString(R.string.title_activity_shift_edit), edit.getSupportActionBar().getTitle());
        return controller;
    }

    /**
     * The shiftParts layout holds one child view per part in order, so index 0 is the first part;
     * the result is null for an index past the last child.
     */
    static View part(ShiftEditActivity edit, int index) {
        return ((LinearLayout) edit.findViewById(R.id.shiftParts)).getChildAt(index);
    }

    /**
     * The date, time and shift-type dialogs are DialogFragments, so they are reached by tag
     * through the fragment manager and then unwrapped with getDialog().
     */
    static DialogFragment dialog(ShiftEditActivity edit, String tag) {
        return (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The click opens the picker fragment only after the looper runs, so idle() must come before
     * the lookup; the second idle() lets the chosen date reach the part row before the caller
     * reads it.
     */
    static void pickDate(ShiftEditActivity edit, int index, Calendar date) {
        part(edit, index).findViewById(R.id.date).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) dialog(edit, "datePicker").getDialog();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void pickTime(ShiftEditActivity edit, int index, int button, int hour) {
        part(edit, index).findViewById(button).performClick();
        idle();
        TimePickerDialog picker = (TimePickerDialog) dialog(edit, "timePicker").getDialog();
        // Minutes are always set to 0, so every time entered by these tests falls on a whole hour.
        picker.updateTime(hour, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String text(ShiftEditActivity edit, int id) {
        return ((TextView) edit.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, with no key events, just as the save button will later read it.
     */
    static void type(ShiftEditActivity edit, int id, String text) {
        ((TextView) edit.findViewById(id)).setText(text);
    }

    static CheckBox nextDay(ShiftEditActivity edit, int index) {
        return part(edit, index).findViewById(R.id.endTimeOnNextDay);
    }

    @Test
    public void editorSavesPartsTypeBreakExpensesAndComments() throws Exception {
        // Multi-part shifts and the salary line are switched on for this test only; later tests
        // start from the reset defaults.
        SettingsHelper.setMultiPartsAllow(true);
        SettingsHelper.setSalaryEnableCalculation(true);
        HourlyRateDao.saveCurrentRate(40.0);
        // With the 40.0 rate, the Night type's break of 30 and expenses of 5.0 are what the
        // assertions after the type is chosen expect.
        ShiftTypeDao.save(new ShiftType("Night", 8.0, 30, 5.0, new SalaryConfiguration(100L, null, 150L), null));
        ShiftEditActivity edit = openEditor();

        // 22:00 to 06:00 three days ago: the end goes to the next day
        pickDate(edit, 0, day(-3, 0));
        pickTime(edit, 0, R.id.startTime, 22);
        pickTime(edit, 0, R.id.endTime, 6);
        assertTrue(nextDay(edit, 0).isChecked());
        // 22:00 to 06:00 spans midnight, so the end is placed on the next day and the work time is
        // 8 hours.
        assertEquals(edit.getString(R.string.shift_edit_work_time_fmt, "8:00"), text(edit, R.id.workTime));

        Spinner types = edit.findViewById(R.id.selectShiftType);
        // Selects the entry whose label is "Night"; if several matched, the last one would stay
        // selected.
        for (int i = 0; i < types.getCount(); i++) {
            if (types.getItemAtPosition(i).toString().equals("Night")) {
                types.setSelection(i);
            }
        }
        idle();
        assertEquals("30", text(edit, R.id.shiftBreak));
        assertEquals("5.00", text(edit, R.id.shiftExpenses));
        // The type's 30-minute break is taken off the 8 hours: 8:00 − 0:30 = 7:30.
        assertEquals(edit.getString(R.string.shift_edit_work_time_fmt, "7:30"), text(edit, R.id.workTime));
        // 7.5 hours × 40.0 = 300.0.
        assertEquals(edit.getString(R.string.shift_edit_salary_fmt, 300.0), text(edit, R.id.salary));
        assertTrue(edit.findViewById(R.id.salary).isShown());

        // a second part 07:00-09:00 the next morning; a third one added and deleted again
        edit.findViewById(R.id.addPart).performClick();
        idle();
        pickDate(edit, 1, day(-2, 0));
        pickTime(edit, 1, R.id.startTime, 7);
        pickTime(edit, 1, R.id.endTime, 9);
        // The second part adds 2 hours: 8:00 + 2:00 − 0:30 = 9:30.
        assertEquals(edit.getString(R.string.shift_edit_work_time_fmt, "9:30"), text(edit, R.id.workTime));
        edit.findViewById(R.id.addPart).performClick();
        idle();
        // The third, empty part is removed again, so only two parts reach the save below.
        part(edit, 2).findViewById(R.id.deletePart).performClick();
        idle();

        // a shift type made on the spot is saved and chosen
        edit.findViewById(R.id.addShiftType).performClick();
        idle();
        // The new-type dialog is an AlertDialog inside the fragment tagged
        // "ShiftTypeEditFragment"; only its name and break fields are filled.
        AlertDialog typeDialog = (AlertDialog) dialog(edit, "ShiftTypeEditFragment").getDialog();
        ((TextView) typeDialog.findViewById(R.id.name)).setText("Weekend");
        ((TextView) typeDialog.findViewById(R.id.shiftTypeBreakTime)).setText("15");
        typeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Weekend", types.getSelectedItem().toString());
        assertEquals("15", text(edit, R.id.shiftBreak));
        // After the switch to the type made on the spot the salary line is INVISIBLE, which keeps
        // its space in the layout.
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.salary).getVisibility());

        // Values typed over the ones the type filled in are what the save must store: 45, 12.5 and
        // the comment.
        type(edit, R.id.shiftBreak, "45");
        type(edit, R.id.shiftExpenses, "12.5");
        type(edit, R.id.comments, "late train");
        edit.findViewById(R.id.btnSave).performClick();
        idle();

        // A successful save finishes the editor; getAllAsList(null, null) then returns every
        // stored shift.
        assertTrue(edit.isFinishing());
        List<Shift> shifts = ShiftDao.getAllAsList(null, null);
        assertEquals(1, shifts.size());
        Shift saved = shifts.get(0);
        List<ShiftTime> parts = saved.getSortedShiftTimeList();
        assertEquals(day(-3, 22), parts.get(0).getStartTime());
        // The ticked next-day box puts the first part's end at 06:00 on day −2, not day −3.
        assertEquals(day(-2, 6), parts.get(0).getEndTime());
        assertEquals(day(-2, 7), parts.get(1).getStartTime());
        assertEquals(day(-2, 9), parts.get(1).getEndTime());
        assertEquals("Weekend", saved.getShiftType().getName());
        assertEquals(Integer.valueOf(45), saved.getBreakTime());
        assertEquals(Double.valueOf(12.5), saved.getExpenses());
        assertEquals("late train", saved.getComments());
        boolean widgetsTold = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // |= keeps the flag true once any broadcast targeted the BasicProvider widget class,
            // whatever broadcasts follow it.
            widgetsTold |= sent.getComponent() != null && sent.getComponent().getClassName().equals(BasicProvider.class.getName());
        }
        assertTrue(widgetsTold);
    }

    @Test
    public void nextDayBoxMovesTheEndAndAClearedEndReopensThePart() {
        ShiftEditActivity edit = openEditor();
        pickDate(edit, 0, day(-1, 0));
        pickTime(edit, 0, R.id.startTime, 8);
        pickTime(edit, 0, R.id.endTime, 17);
        assertFalse(nextDay(edit, 0).isChecked());

        // Ticking the box moves the 17:00 end to the next day: 17 − 8 + 24 = 33 hours.
        nextDay(edit, 0).performClick();
        assertEquals(edit.getString(R.string.shift_edit_work_time_fmt, "33:00"), text(edit, R.id.workTime));
        nextDay(edit, 0).performClick();
        assertEquals(edit.getString(R.string.shift_edit_work_time_fmt, "9:00"), text(edit, R.id.workTime));

        // a later start keeps the end's time, on the next day when it would fall before the start
        pickTime(edit, 0, R.id.startTime, 18);
        assertTrue(nextDay(edit, 0).isChecked());
        assertEquals(edit.getString(R.string.shift_edit_work_time_fmt, "23:00"), text(edit, R.id.workTime));
        // unticked, the end would fall before the start: it is cleared and the box disabled
        nextDay(edit, 0).performClick();
        // "---" is the text shown for a part with no end time.
        assertEquals("---", ((TextView) part(edit, 0).findViewById(R.id.endTime)).getText().toString());
        assertFalse(nextDay(edit, 0).isEnabled());
    }

    @Test
    public void eachPartKeepsItsOwnNextDayBoxWhenTheEditorIsRecreated() {
        SettingsHelper.setMultiPartsAllow(true);
        ActivityController<ShiftEditActivity> controller = editor();
        ShiftEditActivity edit = controller.get();
        pickDate(edit, 0, day(-3, 0));
        pickTime(edit, 0, R.id.startTime, 8);
        pickTime(edit, 0, R.id.endTime, 10);
        edit.findViewById(R.id.addPart).performClick();
        idle();
        pickDate(edit, 1, day(-3, 0));
        pickTime(edit, 1, R.id.startTime, 22);
        pickTime(edit, 1, R.id.endTime, 6);

        // recreate() destroys the editor and builds it again from saved state, so each part's
        // next-day box must be restored on its own.
        edit = controller.recreate().get();
        idle();
        assertFalse(nextDay(edit, 0).isChecked());
        assertTrue(nextDay(edit, 1).isChecked());
        // 09:00-10:00 and 22:00-06:00
        pickTime(edit, 0, R.id.startTime, 9);
        assertEquals(edit.getString(R.string.shift_edit_work_time_fmt, "9:00"), text(edit, R.id.workTime));
    }

    @Test
    public void mistakesAreRefusedAndCancelStoresNothing() {
        SettingsHelper.setMultiPartsAllow(true);
        ShiftEditActivity edit = openEditor();

        // a part added to an open part starts at the same moment: the parts overlap
        edit.findViewById(R.id.addPart).performClick();
        idle();
        // The overlap is refused with a toast and the editor stays open.
        edit.findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals(edit.getString(R.string.err_internal_shift_conflict), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        // Two parts plus four clicks would make six, but only five rows exist, so the last click
        // is refused with the too-many-parts toast formatted with 5.
        for (int i = 0; i < 4; i++) {
            edit.findViewById(R.id.addPart).performClick();
            idle();
        }
        assertEquals(5, ((LinearLayout) edit.findViewById(R.id.shiftParts)).getChildCount());
        assertEquals(String.format(edit.getString(R.string.err_to_many_parts), 5), ShadowToast.getTextOfLatestToast());

        // The break is larger than an int can hold (2,147,483,647) and "." is no number; a single
        // save marks both fields with their own errors.
        type(edit, R.id.shiftBreak, "99999999999");
        type(edit, R.id.shiftExpenses, ".");
        edit.findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals(edit.getString(R.string.err_shift_edit_custom_break_invalid),
                ((TextView) edit.findViewById(R.id.shiftBreak)).getError().toString());
        assertEquals(edit.getString(R.string.err_shift_edit_custom_expenses_invalid),
                ((TextView) edit.findViewById(R.id.shiftExpenses)).getError().toString());
        assertFalse(edit.isFinishing());

        // Cancel finishes the editor even with invalid input, and nothing is stored.
        edit.findViewById(R.id.btnCancel).performClick();
        idle();
        assertTrue(edit.isFinishing());
        assertTrue(ShiftDao.getAllAsList(null, null).isEmpty());
    }

    /**
     * Turns the arguments into start/end pairs, one part per pair; a null end makes an open part,
     * and an odd count fails with ArrayIndexOutOfBoundsException.
     */
    static Shift shift(Calendar... times) throws UserException {
        List<ShiftTime> parts = new ArrayList<>();
        for (int i = 0; i < times.length; i += 2) {
            parts.add(new ShiftTime(times[i], times[i + 1]));
        }
        return new Shift(parts, null, null, "", SettingsHelper.getShiftTypeDefault());
    }

    /**
     * fail() throws an AssertionError, which is not a UserException, so an accepted action escapes
     * the catch and the test fails; a refusal passes only if its message matches the given string
     * resource.
     */
    static void assertRefused(int message, ThrowingRunnable action) {
        try {
            action.run();
            fail("accepted");
        } catch (UserException e) {
            assertEquals(RuntimeEnvironment.getApplication().getString(message), e.getMessage());
        }
    }

    /**
     * Runnable cannot throw the checked UserException that the constructors and ShiftDao.save
     * declare.
     */
    interface ThrowingRunnable {
        void run() throws UserException;
    }

    @Test
    public void saveRulesAndConflictCounts() throws Exception {
        // 08:00–12:00 and 11:00–13:00 share one hour.
        assertRefused(R.string.err_internal_shift_conflict, () -> ShiftDao.save(shift(day(-9, 8), day(-9, 12), day(-9, 11), day(-9, 13))));
        // An open part starting at 08:00 and another part starting at 08:00 count as overlapping.
        assertRefused(R.string.err_internal_shift_conflict, () -> ShiftDao.save(shift(day(-9, 8), null, day(-9, 8), day(-9, 9))));
        assertRefused(R.string.err_missing_start_time, () -> new ShiftTime(null, null));
        assertRefused(R.string.err_missing_start_time, () -> new Shift(new ArrayList<>(), null, null, "", SettingsHelper.getShiftTypeDefault()));
        assertRefused(R.string.err_end_time_before_start_time, () -> new ShiftTime(day(-9, 8), day(-9, 7)));
        // deleteShiftTime refuses to remove the only part of a shift.
        assertRefused(R.string.err_at_least_one_part, () -> shift(day(-9, 8), null).deleteShiftTime(0));
        // None of the refused calls stored anything.
        assertTrue(ShiftDao.getAllAsList(null, null).isEmpty());

        // touching parts are fine; another shift over them is counted as a conflict on both sides
        ShiftDao.save(shift(day(-9, 8), day(-9, 12), day(-9, 12), day(-9, 16)));
        // 15:00–20:00 overlaps the stored 12:00–16:00 part by an hour; the save still succeeds,
        // and both shifts are flagged.
        Shift second = ShiftDao.save(shift(day(-9, 15), day(-9, 20)));
        assertTrue(ShiftDao.getAllAsList(null, null).get(0).hadConflicts());
        assertTrue(second.hadConflicts());

        Shift moved = second.copy();
        moved.getShiftTime(0).setStartTime(day(-9, 16));
        // A start at 16:00 only touches the other shift's end, so the flags on both sides are
        // cleared.
        assertFalse(ShiftDao.save(moved).hadConflicts());
        assertFalse(ShiftDao.getAllAsList(null, null).get(0).hadConflicts());

        // Saving the 15:00 version again brings the overlap back, and deleting it clears the
        // stored shift's flag.
        second = ShiftDao.save(second);
        assertTrue(ShiftDao.getAllAsList(null, null).get(0).hadConflicts());
        ShiftDao.delete(second);
        assertFalse(ShiftDao.getAllAsList(null, null).get(0).hadConflicts());
    }
}
