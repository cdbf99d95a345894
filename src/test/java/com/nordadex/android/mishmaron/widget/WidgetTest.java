/*
 * Exercises the three home-screen widget providers through Robolectric's app widget and alarm
 * shadows. Each test saves shifts, places widgets and reads which enter and exit variants and info
 * fields their views show. Taps are followed through WidgetEnterActivity and WidgetExitActivity
 * into ShiftEditActivity, whose save refreshes the widgets. place checks each provider's declared
 * widget info before creating it, and tap passes the started intent through a Parcel. saveShift
 * places shifts relative to now, so rules that depend on elapsed time hold whenever the test runs.
 */
package com.nordadex.android.mishmaron.widget;

import static com.nordadex.android.mishmaron.TestSupport.idle;
import static com.nordadex.android.mishmaron.TestSupport.mainFragments;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.nordadex.android.mishmaron.MainActivity;
import com.nordadex.android.mishmaron.MishmaronReceiver;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.SplashActivity;
import com.nordadex.android.mishmaron.StartTest;
import com.nordadex.android.mishmaron.TestSupport;
import com.nordadex.android.mishmaron.database.Shift;
import com.nordadex.android.mishmaron.database.ShiftDao;
import com.nordadex.android.mishmaron.database.ShiftTable;
import com.nordadex.android.mishmaron.database.ShiftTime;
import com.nordadex.android.mishmaron.ui.shiftEdit.ShiftEditActivity;
import com.nordadex.android.mishmaron.utils.SettingsHelper;
import com.nordadex.android.utils.TimeHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Calendar;
import java.util.List;

/** The three home-screen widgets as a launcher runs them (jobs 39-42). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {
    /**
     * The main activity opened by StartTest; only the list-deletion test uses it, to open the
     * shift list and to find the undo snackbar.
     */
    private MainActivity main;
    private Application app;
    /**
     * Creates widgets and returns the view each widget currently shows.
     */
    private ShadowAppWidgetManager widgets;
    /**
     * Reads and fires the refresh alarm, a broadcast to MishmaronReceiver whose action is
     * WidgetHelper's class name.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        main = StartTest.start();
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /**
     * Places a widget as the launcher does: the provider's manifest entry names its widget info, whose
     * initial layout is shown, then bound, then the provider's onUpdate.
     */
    private int place(Class<? extends AppWidgetProvider> provider, int layout) throws Exception {
        // GET_META_DATA is needed, or metaData is null and the widget info resource id cannot be
        // read.
        ActivityInfo receiver = app.getPackageManager().getReceiverInfo(new ComponentName(app, provider), PackageManager.GET_META_DATA);
        XmlResourceParser info = app.getResources().getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        while (info.next() != XmlResourceParser.START_TAG) ;
        // The loop above stops at the first start tag, the root element; its android:initialLayout
        // must equal the expected layout, so a manifest or XML entry pointing elsewhere fails
        // here.
        assertEquals(layout, info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0));
        int id = widgets.createWidget(provider, layout);
        // Lets work posted during the provider's update run before the view is measured.
        idle();
        // The declared size holds the whole content, its buttons included.
        TypedArray size = app.getResources().obtainAttributes(info, new int[]{android.R.attr.minWidth, android.R.attr.minHeight});
        // Width is fixed at the declared minWidth and height is left unspecified, so the measured
        // height is what the content needs at that width; it must not exceed minHeight. A missing
        // attribute reads as 0, which fails the check for any content with height.
        view(id).measure(View.MeasureSpec.makeMeasureSpec(size.getDimensionPixelSize(0, 0), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertTrue(view(id).getMeasuredHeight() <= size.getDimensionPixelSize(1, 0));
        // Returns the TypedArray to the resources, which pool them.
        size.recycle();
        return id;
    }

    /**
     * Tests call this again after every change instead of keeping a view across updates.
     */
    private View view(int widgetId) {
        return widgets.getViewFor(widgetId);
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both read as not shown; an id absent from the
     * layout throws a NullPointerException.
     */
    private static boolean shown(View widget, int id) {
        return widget.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Taps a view of the widget and returns the activity intent its PendingIntent starts, passed through a
     * Parcel as between the launcher's process and the app's (the status snapshot travels serialized).
     */
    private Intent tap(View widget, int id) {
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // The loop above emptied the queue of earlier started intents, so the next one read is the
        // intent this click starts.
        widget.findViewById(id).performClick();
        // The click sends the widget's PendingIntent; draining the looper lets the activity start
        // be recorded.
        idle();
        // Writing the intent to a Parcel and reading it back makes the activity read its extras
        // after serialization, as it would across processes.
        Parcel parcel = Parcel.obtain();
        shadowOf(app).getNextStartedActivity().writeToParcel(parcel, 0);
        // Rewinds to the start so createFromParcel reads what was just written.
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return intent;
    }

    /**
     * Times count back from now: startMinutesAgo 120 with endMinutesAgo 30 started two hours ago
     * and ended half an hour ago, a negative value lies in the future, and a null end leaves the
     * shift open.
     */
    private static Shift saveShift(int startMinutesAgo, Integer endMinutesAgo) throws Exception {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MINUTE, -startMinutesAgo);
        Calendar end = null;
        if (endMinutesAgo != null) {
            end = Calendar.getInstance();
            end.add(Calendar.MINUTE, -endMinutesAgo);
        }
        Shift shift = Shift.createNew();
        shift.getShiftTime(0).setStartTime(start);
        shift.getShiftTime(0).setEndTime(end);
        // Writes straight to the database and refreshes no widget, so tests re-place a widget or
        // call updateWidget to see the change.
        return ShiftDao.save(shift);
    }

    private static Shift editedShift(Intent intent) {
        assertEquals(ShiftEditActivity.class.getName(), intent.getComponent().getClassName());
        // The widget activities hand the shift to edit under this extra.
        return (Shift) intent.getSerializableExtra(ShiftTable.TBL_NAME);
    }

    /** Opens the editor the widget's activity started and taps save. */
    private void saveInEditor(Intent intent) {
        // setup runs create, start and resume with the intent the widget activity started.
        ShiftEditActivity editor = Robolectric.buildActivity(ShiftEditActivity.class, intent).setup().get();
        idle();
        editor.findViewById(R.id.btnSave).performClick();
        idle();
        // Finishing is the only sign the test takes that the save went through and the widgets
        // were refreshed.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void basicWidgetTogglesOneButtonClocksOutAndInAndItsTitleOpensTheApp() throws Exception {
        // A shift open for two hours: the basic widget offers only exit.
        saveShift(120, null);
        int id = place(BasicProvider.class, R.layout.widget_basic);
        View widget = view(id);
        assertTrue(shown(widget, R.id.btnExit));
        assertTrue(!shown(widget, R.id.btnEnter));

        // The exit activity finishes at once and starts the editor.
        WidgetExitActivity exit = Robolectric.buildActivity(WidgetExitActivity.class, tap(widget, R.id.btnExit)).setup().get();
        assertTrue(exit.isFinishing());
        Intent edit = shadowOf(exit).getNextStartedActivity();
        ShiftTime part = editedShift(edit).getShiftTime(0);
        // The open shift comes with its end set to within two minutes of now.
        assertTrue(Math.abs(part.getEndTime().getTimeInMillis() - System.currentTimeMillis()) < 120_000);
        saveInEditor(edit);

        // Saving closed the shift, so the re-read widget offers only enter.
        widget = view(id);
        assertTrue(shown(widget, R.id.btnEnter));
        assertTrue(!shown(widget, R.id.btnExit));

        // Out with no other choice: a new shift opens in the editor at once.
        WidgetEnterActivity enter = Robolectric.buildActivity(WidgetEnterActivity.class, tap(widget, R.id.btnEnter)).setup().get();
        idle();
        assertTrue(enter.isFinishing());
        // The new shift has no end, so it is open.
        assertNull(editedShift(shadowOf(enter).getNextStartedActivity()).getShiftTime(0).getEndTime());

        // The title is the third tappable part and starts SplashActivity.
        assertEquals(SplashActivity.class.getName(), tap(widget, R.id.widgetTitle).getComponent().getClassName());
    }

    @Test
    public void extendedWidgetShowsTheDisabledVariantOfWhatCannotBeUsed() throws Exception {
        // With no shifts, enter is usable and exit shows only its disabled variant.
        View widget = view(place(ExtendedProvider.class, R.layout.widget_extended));
        assertTrue(shown(widget, R.id.btnEnter) && shown(widget, R.id.btnExitDisable));
        assertTrue(!shown(widget, R.id.btnEnterDisable) && !shown(widget, R.id.btnExit));

        // In for over an hour: the start can no longer be updated, so enter is disabled.
        Shift shift = saveShift(120, null);
        // Each place creates another widget id built from the current database; the earlier
        // widgets stay.
        widget = view(place(ExtendedProvider.class, R.layout.widget_extended));
        assertTrue(shown(widget, R.id.btnEnterDisable) && shown(widget, R.id.btnExit));

        // Left half an hour ago: exit stays usable only while the missed-exit setting is on.
        ShiftDao.delete(shift);
        // Ended thirty minutes ago, so no shift is open and enter is usable again.
        saveShift(120, 30);
        widget = view(place(ExtendedProvider.class, R.layout.widget_extended));
        assertTrue(shown(widget, R.id.btnEnter) && shown(widget, R.id.btnExitDisable));
        SettingsHelper.setEnableUpdateExit(true);
        // With the missed-exit setting on, the same shift makes exit usable again.
        widget = view(place(ExtendedProvider.class, R.layout.widget_extended));
        assertTrue(shown(widget, R.id.btnEnter) && shown(widget, R.id.btnExit));
    }

    // Enter while its start may still be updated asks with the in-options dialog
    @Test
    public void enterWithSeveralOptionsAsksAndOpensTheChosenShiftOrNothingOnCancel() throws Exception {
        // Started ten minutes ago, so both enter and exit are usable.
        saveShift(10, null);
        View widget = view(place(ExtendedProvider.class, R.layout.widget_extended));
        assertTrue(shown(widget, R.id.btnEnter) && shown(widget, R.id.btnExit));
        // The same tapped intent is reused for the cancel run below.
        Intent tapped = tap(widget, R.id.btnEnter);

        ActivityController<WidgetEnterActivity> controller = Robolectric.buildActivity(WidgetEnterActivity.class, tapped).setup();
        idle();
        // Turned while asking, it still shows the one picker.
        WidgetEnterActivity enter = controller.recreate().get();
        idle();
        assertEquals(1, enter.getSupportFragmentManager().getFragments().size());
        assertTrue(!enter.isFinishing());
        AlertDialog dialog = (AlertDialog) ((DialogFragment) enter.getSupportFragmentManager().findFragmentByTag("inOptions")).getDialog();
        ListView list = dialog.getListView();
        assertEquals(2, list.getAdapter().getCount());
        // Choosing position 1 finishes the activity and opens the existing shift, not a new one.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        idle();
        assertTrue(enter.isFinishing());
        Shift edited = editedShift(shadowOf(enter).getNextStartedActivity());
        assertTrue(!edited.isNew());
        Calendar start = edited.getShiftTime(0).getStartTime();
        // Its start is within a minute of now, though the saved start was ten minutes ago.
        assertTrue(Math.abs(start.getTimeInMillis() - System.currentTimeMillis()) < 60_000);

        // A second run with the same intent; the negative button must finish it without starting
        // the editor.
        enter = Robolectric.buildActivity(WidgetEnterActivity.class, tapped).setup().get();
        idle();
        ((AlertDialog) ((DialogFragment) enter.getSupportFragmentManager().findFragmentByTag("inOptions")).getDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(enter.isFinishing());
        assertNull(shadowOf(enter).getNextStartedActivity());
    }

    @Test
    public void extendedInfoWidgetShowsTheCurrentStartAndTheCountOfOtherOpenShifts() throws Exception {
        View widget = view(place(ExtendedInfoProvider.class, R.layout.widget_extended_info));
        // With no shifts, the start time and the open count are hidden.
        assertTrue(!shown(widget, R.id.enterTime) && !shown(widget, R.id.openCount));
        assertTrue(shown(widget, R.id.btnEnter) && shown(widget, R.id.btnExitDisable));

        // A shift open for three days stays open next to the current one.
        saveShift(3 * 24 * 60, null); // forgotten, still open
        Shift current = saveShift(120, null);
        widget = view(place(ExtendedInfoProvider.class, R.layout.widget_extended_info));
        // The start time shown is the current shift's, the one started two hours ago.
        assertEquals(TimeHelper.formatDateTimeNumeric(current.getShiftTime(0).getStartTime(), "---"),
                ((TextView) widget.findViewById(R.id.enterTime)).getText().toString());
        assertTrue(shown(widget, R.id.enterTime) && shown(widget, R.id.openCount));
        // Two shifts are open and the current one is not counted, so the count reads 1.
        assertEquals("1", ((TextView) widget.findViewById(R.id.openCount)).getText().toString());
        assertTrue(shown(widget, R.id.btnEnterDisable) && shown(widget, R.id.btnExit));
    }

    @Test
    public void savingAndDeletingRefreshAllWidgetsAndTheAlarmRefreshesThemAgain() throws Exception {
        int basic = place(BasicProvider.class, R.layout.widget_basic);
        int extended = place(ExtendedProvider.class, R.layout.widget_extended);
        int info = place(ExtendedInfoProvider.class, R.layout.widget_extended_info);

        // With no shift, the basic widget's enter opens the editor directly, and its save
        // refreshes all three widgets.
        Intent enter = tap(view(basic), R.id.btnEnter);
        WidgetEnterActivity activity = Robolectric.buildActivity(WidgetEnterActivity.class, enter).setup().get();
        idle();
        saveInEditor(shadowOf(activity).getNextStartedActivity());
        assertTrue(shown(view(basic), R.id.btnExit) && !shown(view(basic), R.id.btnEnter));
        assertTrue(shown(view(extended), R.id.btnExit));
        assertTrue(shown(view(info), R.id.enterTime) && shown(view(info), R.id.btnExit));

        // Next change: an open shift stops counting as in one day after its start.
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MishmaronReceiver.class.getName(), broadcast.getComponent().getClassName());
        assertEquals(WidgetHelper.class.getName(), broadcast.getAction());
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 1);
        // The trigger is within two minutes of one day after now, since the saved shift started
        // about now.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - start.getTimeInMillis()) < 120_000);

        // A shift forgotten open since three days, saved without a refresh, shows when the alarm fires.
        saveShift(3 * 24 * 60, null);
        // The widget still lacks the count because nothing refreshed it yet.
        assertTrue(!shown(view(info), R.id.openCount));
        // The fired broadcast refreshes the widgets and schedules the next alarm, so exactly one
        // stays scheduled.
        alarms.fireAlarm(alarm);
        idle();
        assertTrue(shown(view(info), R.id.openCount));
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Deleting the current shift in the list refreshes the widgets; nothing is left to wait for.
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_shift_list, 0);
        // Alternates draining the main looper with 20 ms sleeps, 30 times (about 0.6 s), so work
        // finishing on other threads can post back and the list can fill.
        for (int i = 0; i < 30; i++) {
            idle();
            Thread.sleep(20);
        }
        Fragment list = mainFragments(main).getPrimaryNavigationFragment();
        RecyclerView rows = list.getView().findViewById(android.R.id.list);
        // A RecyclerView binds rows only after measure and layout; a 1000 by 2000 pixel box gives
        // view holders to search.
        rows.measure(1000, 2000);
        rows.layout(0, 0, 1000, 2000);
        // Rows match on the two-digit day of month; each row showing today's day is long-pressed
        // and the latest popup is used.
        String today = String.format("%02d", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            TextView day = rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.dayOfMonth);
            if (day != null && today.contentEquals(day.getText())) {
                rows.findViewHolderForAdapterPosition(i).itemView.performLongClick();
            }
        }
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the delete item, as a tap on it would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_delete));
        idle();
        assertTrue(shown(view(basic), R.id.btnEnter) && !shown(view(basic), R.id.btnExit));
        assertTrue(shown(view(extended), R.id.btnExitDisable));
        // The three-day-old shift is still open, so the count stays while the start time goes.
        assertTrue(!shown(view(info), R.id.enterTime) && shown(view(info), R.id.openCount));
        // The only open shift left is over a day old, so no alarm remains.
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // Its undo puts the shift back on the widgets.
        main.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
        assertTrue(shown(view(basic), R.id.btnExit) && shown(view(info), R.id.enterTime));
    }

    // The alarm is set for the earliest coming change of status
    @Test
    public void theAlarmWaitsForTheNextStartOrTheEndOfTheMissedExitHour() throws Exception {
        Shift left = saveShift(120, 30);
        SettingsHelper.setEnableUpdateExit(true);
        WidgetHelper.updateWidget(app);
        // With the missed-exit setting on, exit stays usable until one hour (3,600,000 ms) after
        // the end, so the alarm is set for that moment.
        assertEquals(left.getShiftTime(0).getEndTime().getTimeInMillis() + 3600_000, alarms.getScheduledAlarms().get(0).getTriggerAtMs());

        // Starts in 20 minutes, before the missed-exit hour ends in 30, so its start becomes the
        // only alarm.
        Shift next = saveShift(-20, null);
        WidgetHelper.updateWidget(app);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(next.getShiftTime(0).getStartTime().getTimeInMillis(), alarms.getScheduledAlarms().get(0).getTriggerAtMs());
    }

    @Test
    public void widgetActivitiesWithoutAStatusSnapshotJustFinish() throws Exception {
        // Intents without the status extra make both activities finish without starting anything.
        WidgetEnterActivity enter = Robolectric.buildActivity(WidgetEnterActivity.class, new Intent(app, WidgetEnterActivity.class)).setup().get();
        assertTrue(enter.isFinishing());
        assertNull(shadowOf(enter).getNextStartedActivity());
        WidgetExitActivity exit = Robolectric.buildActivity(WidgetExitActivity.class, new Intent(app, WidgetExitActivity.class)).setup().get();
        assertTrue(exit.isFinishing());
        assertNull(shadowOf(exit).getNextStartedActivity());
    }
}
