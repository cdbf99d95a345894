/*
 * Robolectric tests of the shift type list opened from Settings. open() walks from the main screen
 * through Settings to the list activity and keeps the activity, its fragment manager and its
 * RecyclerView in fields, so each test calls it before any other helper. Dialogs are looked up by
 * fragment tag and driven with helpers imported from SettingsTest. rows() turns the list into one
 * compact string for checking. One test follows a type from adding through salary rules, colour,
 * editing, becoming default and deletion with undo; the other checks the refusals for missing,
 * duplicate or invalid input and for deleting a type in use.
 */
package com.nordadex.android.mishmaron.ui.shiftTypeList;

import static com.nordadex.android.mishmaron.ui.settings.SettingsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.StartTest;
import com.nordadex.android.mishmaron.TestSupport;
import com.nordadex.android.mishmaron.database.HourlyRateDao;
import com.nordadex.android.mishmaron.database.SalaryConfiguration;
import com.nordadex.android.mishmaron.database.ShiftType;
import com.nordadex.android.mishmaron.database.ShiftTypeDao;
import com.nordadex.android.mishmaron.ui.settings.SettingsActivity;
import com.nordadex.android.mishmaron.utils.SettingsHelper;
import com.nordadex.android.ui.widget.ColorPicker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * The shift types opened from the settings, with their edit, salary rules and colour dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class ShiftTypeListTest {
    /**
     * Set by open() and null before it, so every helper below depends on open() having run in the
     * same test.
     */
    private ShiftTypeListActivity activity;
    /**
     * Holds the dialogs that the tests look up by tag.
     */
    private FragmentManager fm;
    private RecyclerView list;

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /**
     * Clicks the settings entry for shift types, takes the activity that click started and checks
     * its action-bar title before filling the fields.
     */
    private void open() {
        SettingsActivity settings = openSettings(StartTest.start());
        click(settings, R.id.manageShiftTypesClickable);
        activity = (ShiftTypeListActivity) startNext(settings, ShiftTypeListActivity.class);
        assertEquals(activity.getString(R.string.title_activity_shift_type), activity.getSupportActionBar().getTitle());
        fm = activity.getSupportFragmentManager();
        list = activity.findViewById(R.id.list);
    }

    /** The rows as "name", with "*" for the default (checked) and "+" where actions are offered. */
    private String rows() {
        // Reads list.getChildCount() children after layout(list), not the adapter's item count, so
        // only rows that have views are seen.
        layout(list);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row adds its name, then "*" if the name view is checked and "+" if the actions
            // button is visible, then a space that trim() removes at the end; a new type Night
            // listed above the default Regular gives "Night+ Regular*".
            rows.append(((TextView) row.findViewById(R.id.shiftTypeName)).getText())
                    .append(((Checkable) row.findViewById(R.id.shiftTypeName)).isChecked() ? "*" : "")
                    .append(row.findViewById(R.id.btnShowActions).getVisibility() == View.VISIBLE ? "+" : "").append(' ');
        }
        return rows.toString().trim();
    }

    private View row(String name) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // getText() returns a CharSequence, so contentEquals is used for the exact match; a
            // name not found fails the test with that name as the message.
            if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.shiftTypeName)).getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name);
    }

    private DialogFragment add() {
        // The toolbar's add item opens an empty edit dialog, returned by its tag once idle() has
        // run.
        shadowOf(activity).clickMenuItem(R.id.action_add);
        idle();
        return dialog(fm, "ShiftTypeEditDialog");
    }

    @Test
    public void shiftTypesAreAddedWithSalaryRulesAndColourEditedMadeDefaultAndDeletedWithUndo() {
        open();
        // Before anything is added, the only type is the default, which is checked and offers no
        // actions.
        assertEquals("Regular*", rows());

        DialogFragment edit = add();
        // These values are read back from the saved type below as 7.5, 30 and 12.5.
        type(edit, R.id.name, "Night");
        type(edit, R.id.shiftTypeNormalTime, "7.5");
        type(edit, R.id.shiftTypeBreakTime, "30");
        type(edit, R.id.shiftTypeExpenses, "12.5");

        // Salary is not calculated yet: ticking the rules offers to set the base rate, which turns it on.
        view(edit, R.id.useSalaryCalculation).performClick();
        idle();
        press(dialog(fm, "SalaryConfigurationInformationDialog"), Dialog.BUTTON_POSITIVE);
        type(dialog(fm, "SalaryHourlyRateDialog"), R.id.editRate, "40");
        press(dialog(fm, "SalaryHourlyRateDialog"), Dialog.BUTTON_POSITIVE);
        assertEquals(40, HourlyRateDao.getCurrentRate(), 0);
        assertTrue(SettingsHelper.isSalaryEnableCalculation());

        // With calculation now on, the rules dialog opens prefilled with 100 for normal time; one
        // step of 2 hours at 125 % is added, and the hours past it are set to 175 %.
        view(edit, R.id.updateSalaryConfiguration).performClick();
        idle();
        DialogFragment rules = dialog(fm, "SalaryConfigurationEditDialog");
        assertEquals("100", ((EditText) view(rules, R.id.normalPercentage)).getText().toString());
        // The first tap on add creates the only step, which is child 0 of the steps container.
        view(rules, R.id.addPart).performClick();
        ViewGroup step = (ViewGroup) ((ViewGroup) view(rules, R.id.salaryParts)).getChildAt(0);
        ((EditText) step.findViewById(R.id.hours)).setText("2");
        ((EditText) step.findViewById(R.id.percentage)).setText("125");
        type(rules, R.id.latestPercentage, "175");
        press(rules, Dialog.BUTTON_POSITIVE);

        // Custom colour is ticked and the picker opened. Its second child gets a down and an up
        // event at x 100, halfway down its height. The colour read after that is compared with the
        // saved type later.
        view(edit, R.id.useCustomColor).performClick();
        view(edit, R.id.selectColor).performClick();
        idle();
        DialogFragment colour = dialog(fm, "SelectColorDialog");
        ColorPicker picker = (ColorPicker) view(colour, R.id.colorPicker);
        View green = picker.getChildAt(1);
        long now = SystemClock.uptimeMillis();
        green.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, green.getHeight() / 2f, 0));
        green.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, green.getHeight() / 2f, 0));
        int picked = picker.getColor();
        assertNotEquals(0xFFAF0000, picked);
        press(colour, Dialog.BUTTON_POSITIVE);
        // Confirming the edit dialog saves Night, which the list shows first with actions and
        // ShiftTypeDao.getAll() returns at index 0.
        press(edit, Dialog.BUTTON_POSITIVE);

        assertEquals("Night+ Regular*", rows());
        ShiftType night = ShiftTypeDao.getAll().get(0);
        assertEquals(7.5, night.getNormalShiftTime(), 0);
        assertEquals(30, (int) night.getAutomaticBreak());
        assertEquals(12.5, night.getAutomaticExpenses(), 0);
        assertEquals(picked, (int) night.getColor());
        SalaryConfiguration saved = night.getSalaryConfiguration();
        assertEquals(175, saved.getLatestTimePercentage());
        assertEquals(125, saved.getSalaryExtraTimeList().get(0).getPercentage());
        // 10 h: 7.5 h at 100 %, 2 h at 125 %, 0.5 h at 175 % of 40.
        assertEquals(300 + 100 + 35, night.getSalary(Calendar.getInstance(), 10), 0.001);

        // Tapping the row reopens the edit dialog filled from the stored type, with normal time
        // written to two decimals.
        row("Night").performClick();
        idle();
        edit = dialog(fm, "ShiftTypeEditDialog");
        assertEquals("7.50", ((EditText) view(edit, R.id.shiftTypeNormalTime)).getText().toString());
        type(edit, R.id.name, "Late");
        press(edit, Dialog.BUTTON_POSITIVE);
        assertEquals("Late+ Regular*", rows());

        // Making Late the default moves the check to it and the actions button to Regular, and
        // SettingsHelper then reports Late as the default.
        popupAction(row("Late"), R.id.action_set_as_default);
        assertEquals("Late* Regular+", rows());
        assertEquals("Late", SettingsHelper.getShiftTypeDefault().getName());

        // Regular is now neither default nor used by a shift, so its deletion goes through; undo()
        // brings it back as a second type, not as the default.
        popupAction(row("Regular"), R.id.action_delete);
        assertEquals("Late*", rows());
        undo(activity);
        assertEquals("Late* Regular+", rows());
        assertEquals(2, ShiftTypeDao.getAll().size());
    }

    @Test
    public void missingDuplicateOrInvalidValuesAndDeletingATypeInUseAreRefused() throws Exception {
        // A shift of the default Regular type from 8 to 9 today puts Regular in use; Spare is
        // stored with only its name.
        saveShift(SettingsHelper.getShiftTypeDefault(), Calendar.getInstance(), null, 8, 9);
        ShiftTypeDao.save(new ShiftType("Spare", null, null, null, null, null));
        open();

        DialogFragment edit = add();
        // Confirming first with no name and then with the existing name Spare shows the matching
        // toast each time and leaves the dialog added.
        press(edit, Dialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.shift_type_name_missing_err), ShadowToast.getTextOfLatestToast());
        type(edit, R.id.name, "Spare");
        press(edit, Dialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.shift_type_name_duplicate_err), ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isAdded());

        // Salary rules: at most three steps; missing and invalid values are marked and keep the dialog open.
        SettingsHelper.setSalaryEnableCalculation(true);
        HourlyRateDao.saveCurrentRate(40d);
        view(edit, R.id.useSalaryCalculation).performClick();
        view(edit, R.id.updateSalaryConfiguration).performClick();
        idle();
        DialogFragment rules = dialog(fm, "SalaryConfigurationEditDialog");
        // Adding four steps against the limit stops at MAX_SALARY_EXTRA_TIME and toasts the format
        // with 3, so this test takes that constant to be 3.
        for (int i = 0; i < 4; i++) {
            view(rules, R.id.addPart).performClick();
        }
        ViewGroup steps = (ViewGroup) view(rules, R.id.salaryParts);
        assertEquals(SalaryConfiguration.MAX_SALARY_EXTRA_TIME, steps.getChildCount());
        assertEquals(activity.getString(R.string.salary_configuration_extra_time_to_many_parts_err, 3), ShadowToast.getTextOfLatestToast());
        // Four faults at once: an empty normal percentage, a latest percentage of 0, empty hours
        // in the first step and -5 % in the second; confirming keeps the dialog and marks each
        // field, the last error formatted with -5 as a long.
        type(rules, R.id.normalPercentage, "");
        type(rules, R.id.latestPercentage, "0");
        ((EditText) steps.getChildAt(0).findViewById(R.id.hours)).setText("");
        ((EditText) steps.getChildAt(1).findViewById(R.id.percentage)).setText("-5");
        press(rules, Dialog.BUTTON_POSITIVE);
        assertTrue(rules.isAdded());
        assertEquals(activity.getString(R.string.salary_configuration_normal_time_percentage_missing_err), ((EditText) view(rules, R.id.normalPercentage)).getError());
        assertEquals(activity.getString(R.string.salary_configuration_latest_time_percentage_invalid_err), ((EditText) view(rules, R.id.latestPercentage)).getError());
        assertEquals(activity.getString(R.string.salary_configuration_extra_time_hours_missing_err), ((EditText) steps.getChildAt(0).findViewById(R.id.hours)).getError());
        assertEquals(activity.getString(R.string.salary_configuration_extra_time_percentage_invalid_err_fmt, -5L), ((EditText) steps.getChildAt(1).findViewById(R.id.percentage)).getError());
        // Cancel closes the rules dialog and the neutral button closes the edit dialog, and the
        // rows below show that no type was added.
        press(rules, Dialog.BUTTON_NEGATIVE);
        press(edit, Dialog.BUTTON_NEUTRAL);

        // The default type offers no actions; a type that a shift uses is kept.
        assertEquals("Regular* Spare+", rows());
        // Spare becomes the default, so Regular gets actions; its deletion is still refused
        // because of the shift that uses it, and both types remain.
        popupAction(row("Spare"), R.id.action_set_as_default);
        popupAction(row("Regular"), R.id.action_delete);
        assertEquals(activity.getString(R.string.shift_type_in_use_err), ShadowToast.getTextOfLatestToast());
        assertEquals("Regular+ Spare*", rows());
        assertEquals(2, ShiftTypeDao.getAll().size());
    }
}
