/*
 * Shows the shifts that match a period filter, either a working month or a working week, kept in a
 * ShiftListViewModel. A horizontal swipe moves to the neighbouring period. Setting the filter
 * LiveData makes an observer cancel any pending load and start a background task, which queries
 * shifts for that filter and the stored sort order and posts them to the shifts LiveData; that
 * observer then builds a new ShiftListAdapter. A swipe navigates to a new instance of this
 * fragment with the next or previous filter as its argument, and onCreate moves that argument into
 * the view model. onResume rebuilds the filter when the summary settings have changed, tapping the
 * period title flips the sort order, and deleting a shift offers an undo that saves a copy back.
 */
package com.nordadex.android.mishmaron.ui.shiftList;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.OnItemTouchListener;
import androidx.recyclerview.widget.RecyclerView.SimpleOnItemTouchListener;

import com.google.android.material.snackbar.Snackbar;
import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.database.ScalarDao;
import com.nordadex.android.mishmaron.database.Shift;
import com.nordadex.android.mishmaron.database.ShiftDao;
import com.nordadex.android.mishmaron.database.ShiftTable;
import com.nordadex.android.mishmaron.database.filter.Filter;
import com.nordadex.android.mishmaron.database.filter.WorkingMonthFilter;
import com.nordadex.android.mishmaron.database.filter.WorkingWeekFilter;
import com.nordadex.android.mishmaron.databinding.FragmentShiftListBinding;
import com.nordadex.android.mishmaron.enums.ShiftSortOrder;
import com.nordadex.android.mishmaron.enums.SummaryType;
import com.nordadex.android.mishmaron.exceptions.UserException;
import com.nordadex.android.mishmaron.ui.ListDividerItemDecoration;
import com.nordadex.android.mishmaron.ui.shiftEdit.ShiftEditActivity;
import com.nordadex.android.mishmaron.ui.shiftList.data.ShiftItem.ShiftItemAction;
import com.nordadex.android.mishmaron.utils.ExportHelper;
import com.nordadex.android.mishmaron.utils.MishmaronHelper;
import com.nordadex.android.mishmaron.utils.MonthStartDate;
import com.nordadex.android.mishmaron.utils.SettingsHelper;
import com.nordadex.android.mishmaron.widget.WidgetHelper;
import com.nordadex.android.ui.UiHelper;
import com.nordadex.android.utils.Helper;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Fragment for showing list of shifts.
 */
public class ShiftListFragment extends Fragment implements ShiftItemAction {

    /**
     * Argument key for the serialized Filter. onCreate removes it after reading it, so a recreated
     * fragment keeps the view model's filter instead of applying the argument again.
     */
    private static final String ARG_FILTER = "arg_filter";

    /**
     * ScalarDao flag that is set once the user dismisses the gesture hint; while it is false the
     * hint is shown and swipes stay unregistered.
     */
    private static final String KEY_IGNORE_GESTURE = "ShiftListKeyIgnoreGesture";
    /**
     * ScalarDao key holding the ShiftSortOrder name; it is stored outside the fragment, so every
     * instance shares it.
     */
    private static final String SHIFT_LIST_SORT_ORDER = "ShiftListSortOrder";

    // For Swipe detection
    private static final int SWIPE_MIN_DISTANCE = 120;
    /**
     * A fling counts as a swipe only if it moves at least 120 horizontally, at a horizontal speed
     * of at least 200, and moves at least as far horizontally as vertically.
     */
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    /**
     * Clears the sort arrow after a delay; it is removed from the handler before each new post and
     * in onPause.
     */
    private HideSortIconTask hideSortIconTask;
    private GestureDetector gestureDetector;
    /**
     * The background load in progress, or null when none is pending.
     */
    private LoadItemsAsyncTask loadItemsAsyncTask;
    /**
     * Created once, so clearResources can remove the same instance that registerSwipe added.
     */
    private OnItemTouchListener onItemTouchListener;
    private Handler handler;
    private DividerItemDecoration itemDecoration;

    private FragmentShiftListBinding binding;

    /**
     * A null filter is replaced by the default built from the current settings, so the argument is
     * always present.
     */
    public static Bundle getStartArguments(final Filter filter) {
        Filter _filter = filter == null ? createDefaultFilter() : filter;
        Bundle args = new Bundle();
        args.putSerializable(ARG_FILTER, _filter);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ShiftListViewModel viewModel = getViewModel();
        if (getArguments() != null && getArguments().containsKey(ARG_FILTER)) {
            Filter filter = (Filter) getArguments().getSerializable(ARG_FILTER);
            viewModel.updateFilter(filter);
            getArguments().remove(ARG_FILTER);
        }

        // Covers a first start with no filter argument.
        if (viewModel.filter.getValue() == null) {
            viewModel.updateFilter(createDefaultFilter());
        }

        handler = new Handler(Looper.getMainLooper());
        hideSortIconTask = new HideSortIconTask();
        gestureDetector = new GestureDetector(getContext(), new SwipeGestureListener());
        itemDecoration = new ListDividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);

        // Feeds every intercepted touch to the gesture detector but still returns the default
        // result, so rows go on getting taps and scrolls.
        onItemTouchListener = new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(final RecyclerView rv, final MotionEvent e) {
                gestureDetector.onTouchEvent(e);
                return super.onInterceptTouchEvent(rv, e);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        ShiftListViewModel viewModel = getViewModel();

        binding = createViews(inflater, container);
        // Relies on onCreate having set a filter before the view is created.
        binding.listTitle.setText(getViewModel().filter.getValue().getName());

        // On first use the hint is shown and the screen is locked to portrait; pressing OK stores
        // the flag, unlocks rotation and only then registers swipes.
        if (!ScalarDao.getBoolean(KEY_IGNORE_GESTURE, false)) {
            UiHelper.setVisibility(binding.gesture, true, true);
            requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            binding.gestureOk.setOnClickListener(view -> {
                UiHelper.setVisibility(binding.gesture, false, true);
                ScalarDao.set(KEY_IGNORE_GESTURE, true);
                requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                registerSwipe();
            });
        }
        else {
            registerSwipe();
        }

        // LiveData also delivers the current value when this observer is attached, so every new
        // view starts a load. Cancelling first means only the newest task can post a result.
        viewModel.filter.observe(getViewLifecycleOwner(), filter -> {
            if (filter != null) {
                cancelLoadItemsAsyncTask();
                binding.listTitle.setText(filter.getName());
                UiHelper.setVisibility(binding.list, false, false);
                UiHelper.setVisibility(binding.empty, true, false);
                binding.empty.setText(R.string.info_long_process);
                loadItemsAsyncTask = new LoadItemsAsyncTask();
                loadItemsAsyncTask.execute();
            }
        });

        // A null list means a load is pending, because updateFilter clears it. Each real list gets
        // a new adapter, with month titles only if the filter asks for them.
        viewModel.shifts.observe(getViewLifecycleOwner(), list -> {
            if (list != null) {
                binding.list.setAdapter(new ShiftListAdapter(getActivity(), this, list, viewModel.filter.getValue().needMonthTitle()));
                boolean is_empty = list.size() == 0;
                UiHelper.setVisibility(binding.list, !is_empty, false);
                UiHelper.setVisibility(binding.empty, is_empty, false);
                updateSortIcon();
                binding.empty.setText(R.string.tbl_no_shifts);
            }
        });

        // Tied to the view lifecycle at RESUMED, so the menu goes away with this view.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(final Menu menu, final MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.shift_list, menu);
            }

            @Override
            public boolean onMenuItemSelected(final MenuItem menuItem) {

                if (menuItem.getItemId() == R.id.action_add) {
                    try {
                        // A UserException from createNew is shown as a message and the editor is
                        // not opened.
                        startShiftEditActivity(Shift.createNew());
                    } catch (UserException e) {
                        Helper.showMessage(e.getMessage());
                    }
                    return true;
                }
                else if (menuItem.getItemId() == R.id.action_send_report) {
                    sendEmailReport();
                    return true;
                }
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Runs before super, while the binding and the view lifecycle owner are still usable.
        clearResources();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Compares the current settings with the filter's kind and parameters. If the kind
        // matches, only a changed parameter is applied to the filter in place. If the kind
        // differs, the filter is replaced by one of the new kind.
        ShiftListViewModel viewModel = getViewModel();
        Filter valueFilter = viewModel.filter.getValue();
        // Handle change of summary type or month start date
        SummaryType summaryType = SettingsHelper.getSummaryType();
        MonthStartDate startMonthDate = SettingsHelper.getStartMonthDate();
        int firstDayOfTheWeek = SettingsHelper.getFirstDayOfTheWeek().getFirstDayOfTheWeek();
        SummaryType valueFilterSummaryType;
        MonthStartDate valueFilterMonthStartDate = null;
        int valueFilterFirstDayOfTheWeek = 0;
        // Any filter that is not a WorkingMonthFilter is handled here as a WorkingWeekFilter.
        boolean isMonthFilter = valueFilter instanceof WorkingMonthFilter;
        if (isMonthFilter) {
            valueFilterSummaryType = SummaryType.monthly;
            valueFilterMonthStartDate = ((WorkingMonthFilter) valueFilter).getStartMonthDate();
        }
        else {
            valueFilterSummaryType = SummaryType.weekly;
            valueFilterFirstDayOfTheWeek = ((WorkingWeekFilter)valueFilter).getFirstDayOfTheWeek();
        }

        if (summaryType.equals(valueFilterSummaryType)) {
            if (isMonthFilter) {
                if (!startMonthDate.equals(valueFilterMonthStartDate)) {
                    ((WorkingMonthFilter)valueFilter).changeMonthStartDate(startMonthDate);
                }
            }
            else if (valueFilter instanceof WorkingWeekFilter) {
                if (firstDayOfTheWeek != valueFilterFirstDayOfTheWeek) {
                    ((WorkingWeekFilter)valueFilter).changeFirstDayOfWeek(firstDayOfTheWeek);
                }
            }
        }
        else if (summaryType.equals(SummaryType.monthly))  {
            // A current period maps to the current period of the new kind. A past period is
            // rebuilt from its last day, which is the day before its next start; for example, a
            // past week whose next start is a Monday gives the Sunday before it as the end.
            if (valueFilter.isCurrent()) {
                valueFilter = new WorkingMonthFilter(startMonthDate);
            }
            else {
                // Cloned so that add does not change the Calendar returned by getNextStart.
                Calendar end = (Calendar)valueFilter.getNextStart().clone();
                end.add(Calendar.DATE, -1);
                valueFilter = new WorkingMonthFilter(startMonthDate, end);
            }
        }
        else {
            if (valueFilter.isCurrent()) {
                valueFilter = new WorkingWeekFilter(firstDayOfTheWeek);
            }
            else {
                Calendar end = (Calendar)valueFilter.getNextStart().clone();
                end.add(Calendar.DATE, -1);
                valueFilter = new WorkingWeekFilter(firstDayOfTheWeek, end);
            }
        }
        // Called on every resume, even when nothing changed, so each resume clears the shifts and
        // reloads.
        viewModel.updateFilter(valueFilter);
    }

    @Override
    public void onPause() {
        // Drops a pending hide; updateSortIcon posts it again on the next shifts update.
        handler.removeCallbacks(hideSortIconTask);
        super.onPause();
    }

    private FragmentShiftListBinding createViews(LayoutInflater inflater, final ViewGroup container) {
        FragmentShiftListBinding binding = FragmentShiftListBinding.inflate(inflater, container, false);
        binding.list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The same decoration, made in onCreate, is reused for each new view.
        binding.list.addItemDecoration(itemDecoration);
        // The rotate hint is shown only in portrait.
        UiHelper.setVisibility(binding.rotateForDetails, getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT, true);
        // Flips the stored order: asc becomes desc, and anything else becomes asc. Reversing the
        // loaded list avoids a new query, and the shifts observer then calls updateSortIcon; with
        // fewer than two shifts nothing is published, so the icon is updated here.
        binding.periodTitle.setOnClickListener(view -> {
            if (ShiftSortOrder.asc.equals(getSortOrder())) {
                setSortOrder(ShiftSortOrder.desc);
            }
            else {
                setSortOrder(ShiftSortOrder.asc);
            }
            if (!getViewModel().reverseShifts()) {
                updateSortIcon();
            }
        });
        return binding;
    }

    /**
     * Shows the arrow for the stored order. Outside landscape it is hidden after 1.5 s, while in
     * landscape it stays. Removing the earlier callback first restarts the timer on repeated
     * calls.
     */
    private void updateSortIcon() {
        handler.removeCallbacks(hideSortIconTask);
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            final int SHOW_SORT_ICON_TIME = 1500;  // Duration to show sort icon
            handler.postDelayed(hideSortIconTask, SHOW_SORT_ICON_TIME);
        }
        int iconId = ShiftSortOrder.asc.equals(getSortOrder()) ? R.drawable.ic_small_up : R.drawable.ic_small_down;
        UiHelper.setEndDrawable(binding.periodTitle, iconId);
    }

    /**
     * Sends a CSV of the filter's shifts as an attachment through a shared file URI. If no URI is
     * returned, a message is shown and the CSV is put into the body after the text instead.
     */
    private void sendEmailReport() {
        Filter filter = getViewModel().filter.getValue();
        String message = String.format(Helper.getContext().getString(R.string.info_report_for), filter.getLongName());

        String csv = ExportHelper.getCSV(filter);

        Uri uri = MishmaronHelper.shareFile("report.csv", csv, true);
        if (uri == null) {
            Helper.showMessage("Failed to send report as attachment");
        }

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The read grant lets the receiving app open the attached URI.
        emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, MishmaronHelper.getEmailSubject(false));

        if (uri == null) {
            emailIntent.putExtra(Intent.EXTRA_TEXT, message + "\n\n\n" + csv);
        }
        else {
            emailIntent.putExtra(Intent.EXTRA_TEXT, message);
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        emailIntent.setType("text/plain");
        startActivity(Intent.createChooser(emailIntent, "Email:"));
    }

    /**
     * The empty view gets its own touch listener because the list is hidden while loading or when
     * it has no rows, so swipes still work there.
     */
    private void registerSwipe() {
        binding.list.addOnItemTouchListener(onItemTouchListener);
        binding.empty.setOnTouchListener((view, event) -> gestureDetector.onTouchEvent(event));
    }

    private void clearResources() {
        // Keep the filter to return as we where
        ShiftListViewModel viewModel = getViewModel();
        // Called from onDestroyView and also before onSwipe navigates; each step can run more than
        // once without effect. The view model's filter is left as it is.
        viewModel.filter.removeObservers(getViewLifecycleOwner());
        viewModel.shifts.removeObservers(getViewLifecycleOwner());
        binding.list.removeOnItemTouchListener(onItemTouchListener);
        binding.empty.setOnTouchListener(null);
        cancelLoadItemsAsyncTask();
    }

    private void startShiftEditActivity(final Shift shift) {
        try {
            Context context = getActivity();
            // Falls back to the application context when the fragment has no activity.
            if (context == null) {
                Logger.error("Start Shift Edit, activity is null!");
                context = Helper.getContext();
            }
            Intent intent = new Intent(context, ShiftEditActivity.class);
            // The shift is passed to the editor under the table name as the extra key.
            intent.putExtra(ShiftTable.TBL_NAME, shift);

            startActivity(intent);
        }
        catch (Exception e) {
            Logger.error(e, "Unexpected error: 102 - Failed to edit shift");
            Helper.showMessage("Unexpected error: 102");
        }
    }

    private void onSwipe(boolean isSwipeLeft) {
        Filter filter = getViewModel().filter.getValue();
        cancelLoadItemsAsyncTask();
        // XOR with RTL: in left-to-right layouts a left swipe moves to the next period, and in RTL
        // to the previous one. The animation follows only the physical direction.
        if (Helper.isRtl() ^ isSwipeLeft) {
            filter = filter.next();
        }
        else {
            filter = filter.previous();
        }

        NavController navController = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment_content_main);
        // Cleared before navigating, so this instance stops reacting to filter changes and pending
        // loads.
        clearResources();
        navController.navigate(isSwipeLeft ? R.id.action_nav_shift_list_self_right_to_left : R.id.action_nav_shift_list_self_left_to_right,
                ShiftListFragment.getStartArguments(filter));
    }

    private static Filter createDefaultFilter() {
        Filter defaultFilter;
        // Any summary type other than monthly gives a week filter.
        if (SettingsHelper.getSummaryType().equals(SummaryType.monthly)) {
            defaultFilter = new WorkingMonthFilter(SettingsHelper.getStartMonthDate());
        }
        else {
            defaultFilter = new WorkingWeekFilter(SettingsHelper.getFirstDayOfTheWeek().getFirstDayOfTheWeek());
        }
        return defaultFilter;
    }

    @Override
    public boolean onShiftItemAction(final int action, final Shift shift) {
        // Undo/Handle changes manually
        if (action == R.id.action_delete) {
            // The delete takes effect at once and the widget is refreshed. Setting the same filter
            // object notifies the observers again and reloads the list without clearing the shown
            // shifts first.
            ShiftDao.delete(shift);
            WidgetHelper.updateWidget(getActivity());
            ShiftListViewModel viewModel = getViewModel();
            viewModel.filter.setValue(viewModel.filter.getValue()); // Force reload
            Snackbar snackbar = Snackbar.make(binding.getRoot(), R.string.info_shift_deleted, Snackbar.LENGTH_LONG);
            snackbar.setAction(R.string.action_undo, view -> {
                try {
                    // copyNoId saves the shift again as a new record, without its old id, then
                    // refreshes the widget and the list.
                    ShiftDao.save(shift.copyNoId());
                    WidgetHelper.updateWidget(getActivity());
                    viewModel.filter.setValue(viewModel.filter.getValue()); // Force reload
                } catch (Exception e) {
                    Logger.error(e, "Undo delete Shift failed.");
                    Helper.showMessage(getResources().getString(R.string.info_undo_delete_failed));
                }
            });
            snackbar.show();
            return true;
        }
        else if (action == R.id.action_duplicate) {
            // The editor opens a copy without an id, so saving it adds a new shift.
            startShiftEditActivity(shift.copyNoId());
            return true;
        }
        // Unknown actions are reported as not handled.
        return false;
    }

    @Override
    public void onShiftClicked(Shift shift) {
        startShiftEditActivity(shift);
    }


    /**
     * Async load shift items to be shown in adapter's list
     */
    private class LoadItemsAsyncTask extends AsyncTask<Void, Void, List<Shift>> {

        @Override
        protected List<Shift> doInBackground(Void... params) {
            try {
                // Waits 200 ms before querying. cancel(true) interrupts this sleep, and the
                // InterruptedException path returns an empty list.
                Thread.sleep(200);
                // Reads the filter and sort order when the task runs, not when it was created.
                return ShiftDao.getAllAsList(getViewModel().filter.getValue(), getSortOrder());
            }
            catch (Exception e) {
                if (e instanceof InterruptedException) {
                    Logger.info("Async load of Shift List canceled!");
                }
                else {
                    Logger.error(e, "Failed initialize Shift List.");
                }
                // Any failure gives an empty list, which is shown as "no shifts".
                return new LinkedList<>();
            }
        }

        @Override
        protected void onPostExecute(List<Shift> result) {
            // Keeps a cancelled task from overwriting the result of a newer load.
            if (!isCancelled()) {
                getViewModel().shifts.setValue(result);
            }
        }
    }

    private void cancelLoadItemsAsyncTask() {
        // Does nothing when no load is pending.
        if (loadItemsAsyncTask != null) {
            AsyncTask task = loadItemsAsyncTask;
            loadItemsAsyncTask = null; // Make sure we cancel this AsyncTask only once
            task.cancel(true);
        }
    }

    private class HideSortIconTask implements Runnable {

        @Override
        public void run() {
            // Return icon back to invisible
            binding.periodTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private class SwipeGestureListener extends SimpleOnGestureListener {

        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
            // Without both events no distance can be measured.
            if (e1 == null || e2 == null) {
                return false;
            }
            try {
                float diffX = e2.getX() - e1.getX();
                float absDiffX = Math.abs(diffX);
                float diffY = Math.abs(e2.getY() - e1.getY());
                if (absDiffX < SWIPE_MIN_DISTANCE || Math.abs(velocityX) < SWIPE_THRESHOLD_VELOCITY || absDiffX < diffY) {
                    return false;
                }
                // A negative diffX means the finger moved left. For example, a fling from x=400 to
                // x=200 with velocityX -900 and a 30 vertical change passes every check and calls
                // onSwipe(true).
                onSwipe(diffX < 0);
                return true;
            }
            catch (Exception e) {
                Logger.error(e, "Error in onFling event");
            }
            return false;
        }
    }


    /**
     * A missing key gives asc, and an unparseable value is logged and also gives asc.
     */
    private static ShiftSortOrder getSortOrder() {
        String sortOrder = ScalarDao.get(SHIFT_LIST_SORT_ORDER);
        if (sortOrder != null) {
            try {
                return ShiftSortOrder.valueOf(sortOrder);
            }
            catch (IllegalArgumentException e) {
                Logger.error("Failed to parse sort order for: %s", sortOrder);
            }
        }
        return ShiftSortOrder.asc;
    }

    private static void setSortOrder(final ShiftSortOrder sortOrder) {
        // A null order is stored as asc.
        ScalarDao.set(SHIFT_LIST_SORT_ORDER, (sortOrder == null ? ShiftSortOrder.asc : sortOrder).name());
    }

    private ShiftListViewModel getViewModel() {
        // Scoped to this fragment, so repeated calls return the same model, while each fragment
        // instance created by navigation gets its own.
        return new ViewModelProvider(this).get(ShiftListViewModel.class);
    }

}
