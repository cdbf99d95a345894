/*
 * Shows the shifts that fall inside one period filter as a list, grouped under month titles and
 * separated by dividers. From the list the user can swipe sideways to another period, tap the
 * period title to flip the sort order, and add, edit, duplicate or delete shifts, with a timed
 * undo bar after a delete; the menu can also email a CSV report. onCreate builds the Handler and
 * the hide runnables, onActivityCreated restores the filter and wires the views, and onResume
 * matches the filter to the current settings and starts a background load. Every refresh goes
 * through populateFields, which first cancels any running load and then fills the list through
 * populateList. The sort order is stored under the scalar key "ShiftListSortOrder", so every
 * instance shares it.
 */
package com.nordadex.android.mishmaron;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.database.ScalarDao;
import com.nordadex.android.mishmaron.database.Shift;
import com.nordadex.android.mishmaron.database.ShiftDao;
import com.nordadex.android.mishmaron.database.ShiftTable;
import com.nordadex.android.mishmaron.database.filter.Filter;
import com.nordadex.android.mishmaron.database.filter.WorkingMonthFilter;
import com.nordadex.android.mishmaron.database.filter.WorkingWeekFilter;
import com.nordadex.android.mishmaron.enums.ShiftSortOrder;
import com.nordadex.android.mishmaron.enums.SummaryType;
import com.nordadex.android.mishmaron.exceptions.UserException;
import com.nordadex.android.mishmaron.utils.ExportHelper;
import com.nordadex.android.mishmaron.utils.MishmaronHelper;
import com.nordadex.android.mishmaron.utils.MonthStartDate;
import com.nordadex.android.mishmaron.utils.SettingsHelper;
import com.nordadex.android.mishmaron.utils.list.shift.ShiftDividerItem;
import com.nordadex.android.mishmaron.utils.list.shift.ShiftItem;
import com.nordadex.android.mishmaron.utils.list.shift.ShiftListAdapter;
import com.nordadex.android.mishmaron.utils.list.shift.ShiftListItem;
import com.nordadex.android.mishmaron.utils.list.shift.ShiftTitleItem;
import com.nordadex.android.mishmaron.widget.WidgetHelper;
import com.nordadex.android.ui.UiHelper;
import com.nordadex.android.utils.Helper;
import com.nordadex.android.utils.TimeHelper;

import java.io.File;
import java.io.Serializable;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements ShiftItemAction so that each ShiftItem's action menu reports the chosen action back
 * to onShiftItemAction.
 */
public class ShiftListFragment extends ListFragment implements ShiftItem.ShiftItemAction {

    /**
     * The most recently deleted shift, kept only while the undo bar can restore it;
     * HideUndoBarTask or a completed undo sets it back to null.
     */
    private Shift deletedShift;
    /**
     * The period being shown. It is set by getInstance, replaced from saved state in
     * onActivityCreated, and replaced again in onResume when the summary type has changed.
     */
    private Filter filter;
    /**
     * Built in onActivityCreated before initFields runs, because the touch listeners set there
     * call it.
     */
    private GestureDetector gestureDetector;
    /**
     * Created in onCreate and used to post the delayed hide runnables on the main thread.
     */
    private Handler handler;
    private HideSortIconTask hideSortIconTask;
    private HideUndoBarTask hideUndoBarTask;
    /**
     * Holds the only load that may deliver results; it is null when no load is running.
     */
    private LoadItemsAsyncTask loadItemsAsyncTask;

    private TextView listTitle;
    private TextView periodTitle;
    private View undoBar;
    private TextView empty;

    public ShiftListFragment() {
    }

    /**
     * Clears the field before cancelling, so later code never sees a cancelled task. cancel(true)
     * interrupts the sleep in doInBackground, and onPostExecute checks isCancelled, so a stale
     * result never replaces the list.
     */
    private void cancelLoadItemsAsyncTask() {
        AsyncTask task = loadItemsAsyncTask;
        if (task != null) {
            loadItemsAsyncTask = null;
            task.cancel(true);
        }
    }

    /**
     * Sets the filter directly on the new fragment rather than in an arguments Bundle, so the
     * filter survives recreation only through onSaveInstanceState.
     */
    public static ShiftListFragment getInstance(Filter filter) {
        ShiftListFragment fragment = new ShiftListFragment();
        fragment.filter = filter;

        return fragment;
    }

    /**
     * Queries the shifts for the filter in the stored sort order. A title item is emitted when the
     * filter wants month titles and the shift's first start time is in a different month from the
     * previous shift's; then the shift row and a divider follow. Example: Jan, Jan, Feb gives
     * title, row, divider, row, divider, title, row, with the trailing divider dropped. This
     * method also runs on the background thread of LoadItemsAsyncTask.
     */
    private List<ShiftListItem> getShiftListItems() {
        List<Shift> items = ShiftDao.getAllAsList(filter, getSortOrder());
        List<ShiftListItem> listItems = new LinkedList<>();
        Shift previousShift = null;
        for (Shift s : items) {
            if (filter.needMonthTitle() && (previousShift == null || !TimeHelper.isSameMonth(previousShift.getFirstShiftTime().getStartTime(), s.getFirstShiftTime().getStartTime()))) {
                listItems.add(new ShiftTitleItem(TimeHelper.formatMonth(s.getFirstShiftTime().getStartTime())));
            }

            listItems.add(new ShiftItem(getActivity(), this, s));
            listItems.add(new ShiftDividerItem());
            previousShift = s;
        }

        // Each shift appends a divider, so a non-empty list always ends with one; removing it
        // leaves no divider after the last row, and an empty list is left unchanged.
        if (!listItems.isEmpty())
            listItems.remove(listItems.size() - 1);

        return listItems;
    }

    /**
     * Reads the scalar on every call. Falls back to asc when no value is stored, and also when the
     * stored text is not an enum constant name, in which case it logs the value.
     */
    private static ShiftSortOrder getSortOrder() {
        ShiftSortOrder sortOrder = ShiftSortOrder.asc;
        String sortOrderScalar = ScalarDao.get("ShiftListSortOrder");
        if (sortOrderScalar != null) {
            try {
                sortOrder = ShiftSortOrder.valueOf(sortOrderScalar);
            } catch (IllegalArgumentException e) {
                Logger.error("Failed to parse sort order for: %s", sortOrderScalar);
            }
        }
        return sortOrder;
    }

    private void initFields() {
        listTitle = (TextView) getActivity().findViewById(R.id.listTitle);
        periodTitle = (TextView) getActivity().findViewById(R.id.periodTitle);
        // Tapping the title turns asc into desc and anything else into asc, stores the new order,
        // then reloads synchronously so the new order shows at once.
        periodTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShiftSortOrder order = ShiftSortOrder.asc;
                if (order.equals(getSortOrder()))
                    order = ShiftSortOrder.desc;

                setSortOrder(order);
                populateFields(false);
            }
        });

        empty = (TextView) getActivity().findViewById(android.R.id.empty);

        undoBar = getActivity().findViewById(R.id.undoBar);
        UiHelper.setVisibility(undoBar, false, true);
        undoBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels the pending hide, hides the bar, and saves an id-less copy of the
                // deleted shift so it is stored as a new record, then refreshes the list. Any
                // failure, including deletedShift already being null, is logged and reported to
                // the user.
                try {
                    handler.removeCallbacks(hideUndoBarTask);
                    UiHelper.setVisibility(undoBar, false, true);
                    Shift shift = deletedShift.copyNoId();
                    deletedShift = null;
                    ShiftDao.save(shift);
                    populateFields(false);
                } catch (Exception e) {
                    Logger.error(e, "Undo delete Shift failed.");
                    Helper.showMessage(getResources().getString(R.string.info_undo_delete_failed));
                }
            }
        });

        // The same listener is set on the container and on the list, so swipes are seen over rows
        // as well as over empty space. Making the container clickable lets it claim the touch
        // sequence, so its move and up events reach the detector.
        View.OnTouchListener gestureTouchListener = new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                return gestureDetector.onTouchEvent(e);
            }
        };
        View listContainer = getActivity().findViewById(R.id.listContainer);
        listContainer.setOnTouchListener(gestureTouchListener);
        listContainer.setClickable(true);

        View list = getActivity().findViewById(android.R.id.list);
        list.setOnTouchListener(gestureTouchListener);
    }

    private void onSwipe(boolean isLeftSwipe) {
        cancelLoadItemsAsyncTask();

        // The XOR reverses direction in right-to-left layouts: in left-to-right a left swipe goes
        // to the next period and a right swipe to the previous, and RTL swaps these. The
        // animations always follow the physical swipe direction.
        Filter nextFilter = Helper.isRtl() ^ isLeftSwipe ? filter.next() : filter.previous();
        int inAnimationId;
        int outAnimationId;

        if (isLeftSwipe) {
            inAnimationId = R.anim.slide_right_to_left_in;
            outAnimationId = R.anim.slide_right_to_left_out;
        } else {
            inAnimationId = R.anim.slide_left_to_right_in;
            outAnimationId = R.anim.slide_left_to_right_out;
        }

        // Swaps in a new fragment for the neighbouring period rather than changing this one's
        // filter. The load is cancelled first so it cannot fill the outgoing list.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(inAnimationId, outAnimationId);
        transaction.replace(R.id.container, ShiftListFragment.getInstance(nextFilter));
        transaction.commit();
    }

    /**
     * With longLoad the empty view shows the long-process text while a background task loads;
     * without it the items are built on the calling thread. Both paths cancel any pending load
     * first, so an older result cannot overwrite a newer one.
     */
    private void populateFields(boolean longLoad) {
        listTitle.setText(filter.getName());

        cancelLoadItemsAsyncTask();
        if (longLoad) {
            empty.setText(R.string.info_long_process);
            loadItemsAsyncTask = new LoadItemsAsyncTask();
            loadItemsAsyncTask.execute();
        } else {
            populateList(getShiftListItems());
        }
    }

    /**
     * Shows the sort icon and, outside landscape, schedules it to hide after 1.5 seconds; in
     * landscape it stays. The icon sits on the left in RTL and on the right otherwise. Exceptions
     * are logged, not rethrown, because this can run from a task callback after the views are
     * gone.
     */
    private void populateList(List<ShiftListItem> items) {
        try {
            handler.removeCallbacks(hideSortIconTask);
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
                handler.postDelayed(hideSortIconTask, 1500);

            int sortIcon;
            if (ShiftSortOrder.asc.equals(getSortOrder()))
                sortIcon = R.drawable.ic_group_closed;
            else
                sortIcon = R.drawable.ic_group_open;

            if (Helper.isRtl())
                periodTitle.setCompoundDrawablesWithIntrinsicBounds(sortIcon, 0, 0, 0);
            else
                periodTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, sortIcon, 0);

            empty.setText(R.string.tbl_no_shifts);

            // Captures the first visible position and its pixel offset from the top padding before
            // the adapter is replaced, then restores both with setSelectionFromTop so a refresh
            // keeps the scroll place. Example: row 5 scrolled 30 px above the padding gives top
            // -30.
            int index = getListView().getFirstVisiblePosition();
            View firstChild = getListView().getChildAt(0);
            int top = (firstChild == null) ? 0 : (firstChild.getTop() - getListView().getPaddingTop());
            setListAdapter(new ShiftListAdapter(getActivity(), items));
            // Only shift rows open the action menu; titles and dividers return false, so their
            // long press is not consumed.
            getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                    Object item = getListAdapter().getItem(position);
                    if (item instanceof ShiftItem) {
                        ((ShiftItem) item).showActionMenu();
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            getListView().setSelectionFromTop(index, top);
        } catch (Exception e) {
            Logger.error(e, "Failed to update list");
        }
    }

    /**
     * Builds a CSV of the filter's shifts. When an attachment Uri is obtained, the text holds only
     * the message and the CSV is attached; otherwise the CSV is written into the text after the
     * message. The result is offered through a chooser.
     */
    private void sendEmailReport() {
        String subject = MishmaronHelper.getEmailSubject(false);
        String message = String.format(Helper.getContext().getString(R.string.info_report_for), filter.getLongName());
        String body = ExportHelper.getCSV(filter);
        File reportFile = ExportHelper.getReportFile();
        if (reportFile == null) {
            Helper.showMessage("Failed to send report");
        }

        Uri uri = ExportHelper.getAttachment(reportFile, body);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (uri == null) {
            String extraText = message + "\n\n\n" + body;
            intent.putExtra(Intent.EXTRA_TEXT, extraText);
        } else {
            intent.putExtra(Intent.EXTRA_TEXT, message);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }

        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "Email:"));
    }

    /**
     * Null is stored as asc. The enum name is written so that getSortOrder can parse it back with
     * valueOf.
     */
    private static void setSortOrder(ShiftSortOrder sortOrder) {
        if (sortOrder == null)
            sortOrder = ShiftSortOrder.asc;

        ScalarDao.set("ShiftListSortOrder", sortOrder.name());
    }

    /**
     * Removes the old pending hide before posting a new one, so after two quick deletes the latest
     * shift gets a full 5 seconds and only it can be restored. clearAnimation restarts the slide,
     * and fill-after keeps its end state.
     */
    private void showUndoBar(Shift shift) {
        handler.removeCallbacks(hideUndoBarTask);
        deletedShift = shift;
        handler.postDelayed(hideUndoBarTask, 5000);
        UiHelper.setVisibility(undoBar, true, true);

        undoBar.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.undo_bar);
        animation.setFillAfter(true);
        undoBar.startAnimation(animation);
    }

    /**
     * Passes the shift as an extra keyed by the table name. Falls back to the application context
     * when the fragment has no activity, and reports errors as code 102.
     */
    private void startShiftEditActivity(Shift s) {
        try {
            Context activity = getActivity();
            if (activity == null) {
                Logger.error("Start Shift Edit, activity is null!");
                activity = Helper.getContext();
            }
            Intent intentShiftEdit = new Intent(activity, ShiftEditActivity.class);
            intentShiftEdit.putExtra(ShiftTable.TBL_NAME, s);
            startActivity(intentShiftEdit);
        } catch (Exception e) {
            Logger.error(e, "Unexpected error: 102 - Failed to edit shift");
            Helper.showMessage("Unexpected error: 102");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.navigation_drawer_shift_list);

        // A saved filter takes precedence, because the filter set by getInstance is not kept when
        // the fragment is recreated.
        if (savedInstanceState != null) {
            Object object = savedInstanceState.getSerializable("filter");
            if (object instanceof Filter) {
                filter = (Filter) object;
            }
        }

        gestureDetector = new GestureDetector(getActivity(), new SwipeGestureListener());

        initFields();

        // The gesture hint overlay is shown until the user taps OK once; that tap stores the flag,
        // so the hint is not shown again.
        if (!ScalarDao.getBoolean("ShiftListKeyIgnoreGesture", false)) {
            final View gesture = getActivity().findViewById(R.id.gesture);
            UiHelper.setVisibility(gesture, true, false);
            getActivity().findViewById(R.id.gestureOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UiHelper.setVisibility(gesture, false, true);
                    ScalarDao.set("ShiftListKeyIgnoreGesture", true);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // The handler and runnables must exist before populateList or showUndoBar run, which is
        // why they are created here.
        handler = new Handler();
        hideUndoBarTask = new HideUndoBarTask();
        hideSortIconTask = new HideSortIconTask();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            FragmentActivity activity = getActivity();
            // The menu is inflated only when the host is not MainActivity or its drawer is closed.
            if (!(activity instanceof MainActivity) || !((MainActivity) activity).isDrawerOpen()) {
                inflater.inflate(R.menu.shift_list, menu);
            }
            super.onCreateOptionsMenu(menu, inflater);
        } catch (Exception e) {
            Logger.error(e, "Unexpected error: 101 - Failed to create option menu");
            Helper.showMessage("Unexpected error: 101");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shift_list, container, false);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the load so that no result arrives after the views are destroyed.
        cancelLoadItemsAsyncTask();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Only shift rows open the editor; any other item, or null, is logged and reported as code
        // 103.
        Object item = getListAdapter().getItem(position);
        if (item instanceof ShiftItem) {
            startShiftEditActivity(((ShiftItem) item).getShift());
        } else {
            if (item == null)
                Logger.error("Unexpected error: 103 - Unexpected item type: null");
            else
                Logger.error("Unexpected error: 103 - Unexpected item type: %s", item.getClass().getName());

            Helper.showMessage("Unexpected error: 103");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_add:
                try {
                    // Shift.createNew may throw UserException, and its message is shown to the
                    // user.
                    startShiftEditActivity(Shift.createNew());
                } catch (UserException e) {
                    Helper.showMessage(e.getMessage());
                }
                break;
            case R.id.action_send_report:
                sendEmailReport();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onPause() {
        // Only the sort-icon hide is removed here; a posted undo-bar hide stays queued.
        handler.removeCallbacks(hideSortIconTask);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        SummaryType summaryType = SettingsHelper.getSummaryType();
        MonthStartDate monthStartDate = SettingsHelper.getStartMonthDate();
        int firstDayOfWeek = SettingsHelper.getFirstDayOfTheWeek().getFirstDayOfTheWeek();

        SummaryType currentType;
        MonthStartDate currentStartDay = null;
        int currentFirstDayOfWeek = 0;
        // Records which kind of filter is shown, with its month start or first weekday, for
        // comparison with the settings.
        if (filter instanceof WorkingMonthFilter) {
            currentType = SummaryType.monthly;
            currentStartDay = ((WorkingMonthFilter) filter).getStartMonthDate();
        } else {
            currentType = SummaryType.weekly;
            currentFirstDayOfWeek = ((WorkingWeekFilter) filter).getFirstDayOfTheWeek();
        }

        // If the kind matches the settings, the filter is changed in place only when its month
        // start date or first day of week differs.
        if (summaryType.equals(currentType)) {
            if (this.filter instanceof WorkingMonthFilter) {
                if (!monthStartDate.equals(currentStartDay)) {
                    ((WorkingMonthFilter) filter).changeMonthStartDate(monthStartDate);
                }
            } else if (this.filter instanceof WorkingWeekFilter) {
                if (firstDayOfWeek != currentFirstDayOfWeek) {
                    ((WorkingWeekFilter) filter).changeFirstDayOfWeek(firstDayOfWeek);
                }
            }
        } else {
            // If the kind differs, a filter of the other kind is built. A past or future period is
            // anchored on its own last day, so the user stays near the period being viewed; the
            // current period stays current.
            if (summaryType.equals(SummaryType.monthly)) {
                if (!filter.isCurrent()) {
                    // Cloned so that the minus-one-day step does not alter the calendar owned by
                    // the old filter. Example: a period whose next start is the 1st is anchored on
                    // the last day of the previous month.
                    Calendar endCalendar = (Calendar) filter.getNextStart().clone();
                    endCalendar.add(Calendar.DAY_OF_MONTH, -1);

                    filter = new WorkingMonthFilter(monthStartDate, endCalendar);
                } else {
                    filter = new WorkingMonthFilter(monthStartDate);
                }
            } else {
                if (!filter.isCurrent()) {
                    Calendar endCalendar = (Calendar) filter.getNextStart().clone();
                    endCalendar.add(Calendar.DAY_OF_MONTH, -1);

                    filter = new WorkingWeekFilter(firstDayOfWeek, endCalendar);
                } else {
                    filter = new WorkingWeekFilter(firstDayOfWeek);
                }
            }
        }

        // The background load lets the screen appear before the query runs.
        populateFields(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The filter is stored as Serializable; onActivityCreated reads it back under the same
        // key.
        outState.putSerializable("filter", filter);
    }

    @Override
    public boolean onShiftItemAction(int actionId, Shift shift) {
        switch (actionId) {
            case R.id.action_delete:
                // Deletes the shift, refreshes the widget and then the list synchronously, then
                // offers undo with the same Shift object.
                ShiftDao.delete(shift);
                WidgetHelper.updateWidget(getActivity());
                populateFields(false);
                showUndoBar(shift);
                return true;
            case R.id.action_duplicate:
                // Duplicate opens the editor with a copy that has no id, so saving it creates a
                // new record; unknown actions return false.
                startShiftEditActivity(shift.copyNoId());
                return true;
            default:
                return false;
        }
    }

    private class HideSortIconTask implements Runnable {
        @Override
        public void run() {
            // Clearing every compound drawable removes the sort icon from whichever side it was
            // placed on.
            periodTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private class HideUndoBarTask implements Runnable {
        @Override
        public void run() {
            // After 5 seconds the bar hides and the deleted shift is dropped, so undo is no longer
            // possible.
            UiHelper.setVisibility(undoBar, false, true);
            deletedShift = null;
        }
    }

    /**
     * Builds the list items off the main thread and installs them on the main thread unless the
     * task was cancelled.
     */
    private class LoadItemsAsyncTask extends AsyncTask<Void, Void, List<ShiftListItem>> {
        @Override
        protected List<ShiftListItem> doInBackground(Void... params) {
            try {
                // Short delay so the screen animation can finish before this long process.
                Thread.sleep(200);
                return getShiftListItems();
            } catch (Exception e) {
                // An interrupt here means the task was cancelled; any other failure is logged.
                // Either way an empty list is returned, and the empty view then shows the
                // no-shifts text.
                if (e instanceof InterruptedException)
                    Logger.info("Async load of Shift List canceled!");
                else
                    Logger.error(e, "Failed initialize Shift List.");
            }
            return new LinkedList<>();
        }

        @Override
        protected void onPostExecute(List<ShiftListItem> items) {
            if (!isCancelled())
                populateList(items);
        }
    }

    private class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_MIN_DISTANCE = 120;
        private static final int SWIPE_THRESHOLD_VELOCITY = 200;


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // The down event can be null when it was not delivered to the detector.
                if (e1 == null || e2 == null)
                    return false;

                float distanceX = e2.getX() - e1.getX();
                float xAbs = Math.abs(distanceX);
                // A fling counts only if it travels at least 120 px horizontally, moves at least
                // 200 px per second horizontally, and goes farther horizontally than vertically.
                // Example: 150 px left, 40 px down at 500 px/s is a left swipe, while 150 px right
                // and 200 px down is ignored.
                if (xAbs < SWIPE_MIN_DISTANCE || Math.abs(velocityX) < SWIPE_THRESHOLD_VELOCITY || xAbs < Math.abs(e2.getY() - e1.getY()))
                    return false;

                onSwipe(distanceX < 0);
            } catch (Exception e) {
                Logger.error(e, "Error in onFling event");
                return false;
            }
            return true;
        }
    }

}
