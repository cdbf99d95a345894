/*
 * Shows the saved shifts grouped into working months or weeks, with per-period totals, and lets
 * the user delete a whole period with a short undo window. onResume and the sort-order toggle call
 * populateFields, which cancels any running LoadItemsAsyncTask and starts a new one; its
 * background pass builds the list through getSummaryListItems, and populateList installs it on the
 * main thread. Deleting a period edits the adapter in place and keeps the removed shifts in
 * deletedShifts until HideUndoBarTask fires or the undo bar is tapped. handler and hideUndoBarTask
 * are created in onCreate, before the views are wired in onActivityCreated.
 */
package com.nordadex.android.mishmaron;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.database.AbstractDao;
import com.nordadex.android.mishmaron.database.ScalarDao;
import com.nordadex.android.mishmaron.database.Shift;
import com.nordadex.android.mishmaron.database.ShiftDao;
import com.nordadex.android.mishmaron.database.filter.Filter;
import com.nordadex.android.mishmaron.database.filter.WorkingMonthFilter;
import com.nordadex.android.mishmaron.database.filter.WorkingWeekFilter;
import com.nordadex.android.mishmaron.enums.ExtraHoursType;
import com.nordadex.android.mishmaron.enums.ShiftSortOrder;
import com.nordadex.android.mishmaron.enums.SummaryType;
import com.nordadex.android.mishmaron.exceptions.UserException;
import com.nordadex.android.mishmaron.utils.MonthStartDate;
import com.nordadex.android.mishmaron.utils.SettingsHelper;
import com.nordadex.android.mishmaron.utils.list.summary.Summary;
import com.nordadex.android.mishmaron.utils.list.summary.SummaryDividerItem;
import com.nordadex.android.mishmaron.utils.list.summary.SummaryItem;
import com.nordadex.android.mishmaron.utils.list.summary.SummaryListAdapter;
import com.nordadex.android.mishmaron.utils.list.summary.SummaryListItem;
import com.nordadex.android.mishmaron.utils.list.summary.SummaryTitleItem;
import com.nordadex.android.mishmaron.widget.WidgetHelper;
import com.nordadex.android.ui.UiHelper;
import com.nordadex.android.utils.Helper;

import java.util.LinkedList;
import java.util.List;

public class ShiftSummaryFragment extends ListFragment implements SummaryItem.SummaryItemAction {

    private Handler handler;
    private HideUndoBarTask hideUndoBarTask;
    /**
     * Shifts removed by the most recent period delete, kept only so the undo bar can re-save them;
     * null when no undo is pending.
     */
    private List<Shift> deletedShifts;
    private LoadItemsAsyncTask loadItemsAsyncTask;

    private TextView empty;
    private TextView periodTitle;
    private View undoBar;

    /**
     * Nulls the field before cancelling, so the task that is being stopped is no longer
     * referenced; cancel(true) also interrupts a background thread that is still sleeping or
     * loading.
     */
    private void cancelLoadItemsAsyncTask(){
        if (loadItemsAsyncTask != null){
            LoadItemsAsyncTask temp = loadItemsAsyncTask;
            loadItemsAsyncTask= null;
            temp.cancel(true);
        }
    }

    /**
     * Reads the stored order by enum name and falls back to asc when nothing is stored or the
     * stored text is not a ShiftSortOrder constant.
     */
    private static ShiftSortOrder getSortOrder() {
        ShiftSortOrder shiftSortOrder = ShiftSortOrder.asc;
        String temp = ScalarDao.get("ShiftSummarySortOrder");
        if (temp != null) {
            try {
                shiftSortOrder = ShiftSortOrder.valueOf(temp);
            } catch (IllegalArgumentException e) {
                Logger.error("Failed to parse sort order for: %s", temp);
            }
        }
        return shiftSortOrder;
    }

    private static void setSortOrder(ShiftSortOrder shiftSortOrder) {
        // A null order is stored as asc, so getSortOrder never finds an empty value written here.
        ScalarDao.set("ShiftSummarySortOrder", (shiftSortOrder == null ? ShiftSortOrder.asc : shiftSortOrder).name());
    }

    /**
     * Walks the shifts in the stored sort order and starts a new period whenever a shift's first
     * start time falls outside the current filter. For example, shifts in Jan, Jan and Feb of one
     * year and Jan of the next produce: year title, summary(2 shifts), divider, summary(1), next
     * year title, summary(1). The grouping relies on the sorted order, because a period whose
     * shifts are not adjacent would be split into several summaries. No shifts yield an empty
     * list.
     */
    private List<SummaryListItem> getSummaryListItems(SummaryType summaryType) {
        MonthStartDate workingMonthStartDate = SettingsHelper.getStartMonthDate();
        int firstDayOfWeek = SettingsHelper.getFirstDayOfTheWeek().getFirstDayOfTheWeek();
        ExtraHoursType extraHoursType = SettingsHelper.getExtraHoursType();
        List<Shift> shifts = ShiftDao.getAllAsList(null, getSortOrder());
        List<SummaryListItem> summaryListItems = new LinkedList<>();
        if (!shifts.isEmpty()){
            Filter currFilter;
            if (SummaryType.monthly.equals(summaryType)){
                currFilter = new WorkingMonthFilter(workingMonthStartDate, shifts.get(0).getFirstShiftTime().getStartTime());
            } else{
                currFilter = new WorkingWeekFilter(firstDayOfWeek, shifts.get(0).getFirstShiftTime().getStartTime());
            }
            // The first period always opens with a year title.
            summaryListItems.add(new SummaryTitleItem(String.valueOf(currFilter.getYear())));

            Summary currSummary = new Summary();
            // The summary is added before its totals are summed; the list holds the same object,
            // so the later additions still show up in it.
            summaryListItems.add(new SummaryItem(getActivity(), this, currSummary));
            currSummary.filter = currFilter;
            for (Shift shift: shifts){
                if (!currFilter.isInFilter(shift.getFirstShiftTime().getStartTime())){
                    if (SummaryType.monthly.equals(summaryType)){
                        currFilter = new WorkingMonthFilter(workingMonthStartDate, shift.getFirstShiftTime().getStartTime());
                    } else{
                        currFilter = new WorkingWeekFilter(firstDayOfWeek, shift.getFirstShiftTime().getStartTime());
                    }
                    // A year title replaces the divider only when the new period's year differs
                    // from the previous period's year.
                    if (currFilter.getYear() != currSummary.filter.getYear()){
                        summaryListItems.add(new SummaryTitleItem(String.valueOf(currFilter.getYear())));
                    } else {
                        summaryListItems.add(new SummaryDividerItem());
                    }

                    currSummary = new Summary();
                    summaryListItems.add(new SummaryItem(getActivity(), this, currSummary));
                    currSummary.filter = currFilter;
                }

                // Each shift adds to the current period's count and to its work, extra, salary and
                // expense totals.
                currSummary.shifts++;
                currSummary.workTime += shift.getWorkTimeMinutes();
                currSummary.extraTime += shift.getExtraTimeMinutes(extraHoursType);
                currSummary.salary += shift.getSalary();
                currSummary.expenses += shift.getExpensesNullAsZero();
            }
        }

        return summaryListItems;
    }

    /**
     * Looks the views up on the activity, so it must run after the activity's layout exists; that
     * is why it is called from onActivityCreated.
     */
    private void initFields(){
        periodTitle = (TextView) getActivity().findViewById(R.id.periodTitle);
        periodTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header flips between asc and desc and reloads the list with the new
                // order.
                setSortOrder(ShiftSortOrder.asc.equals(getSortOrder()) ? ShiftSortOrder.desc : ShiftSortOrder.asc);
                populateFields();
            }
        });
        empty = (TextView) getActivity().findViewById(android.R.id.empty);
        undoBar = getActivity().findViewById(R.id.undoBar);
        // The undo bar starts hidden until a delete shows it.
        UiHelper.setVisibility(undoBar, false, true);
        undoBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the pending hide so the timer cannot clear deletedShifts while they are
                // being restored.
                handler.removeCallbacks(hideUndoBarTask);
                // All copies are saved in one global transaction. The transaction is marked
                // successful, and the list reloaded, only when every save succeeds.
                AbstractDao.beginGlobalTransaction();
                try {
                    try {
                        for (Shift deletedShift : deletedShifts) {
                            ShiftDao.save(deletedShift.copyNoId());
                        }
                        AbstractDao.setGlobalTransactionSuccessful();
                        populateFields();
                    } finally {
                        AbstractDao.endGlobalTransaction();
                        deletedShifts = null;
                        UiHelper.setVisibility(undoBar, false, true);
                    }
                } catch (UserException e) {
                    Logger.error(e, "Undo delete ShiftSummary failed.");
                    Helper.showMessage(getResources().getString(R.string.info_undo_delete_failed));
                }
            }
        });
    }

    /**
     * Refreshes the header for the current summary type and sort order, then reloads the list
     * asynchronously. The icon goes on the left in right-to-left layouts and on the right
     * otherwise.
     */
    private void populateFields(){
        SummaryType summaryType = SettingsHelper.getSummaryType();
        periodTitle.setText(summaryType.equals(SummaryType.monthly) ? R.string.tbl_title_month : R.string.tbl_title_week);
        int icon = ShiftSortOrder.asc.equals(getSortOrder()) ? R.drawable.ic_group_closed: R.drawable.ic_group_open;
        if (Helper.isRtl()){
            periodTitle.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        } else {
            periodTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
        }

        // Cancelling first keeps an older, slower load from replacing the newer result.
        cancelLoadItemsAsyncTask();
        // While the adapter is cleared, the empty view shows the loading text; populateList later
        // changes it to the no-shifts text.
        empty.setText(R.string.info_long_process);
        SummaryListAdapter summaryListAdapter = (SummaryListAdapter) getListAdapter();
        if (summaryListAdapter != null){
            summaryListAdapter.clear();
        }
        loadItemsAsyncTask = new LoadItemsAsyncTask(summaryType);
        loadItemsAsyncTask.execute();
    }

    /**
     * Records the first visible row and its offset before swapping the adapter and restores them
     * afterwards, so reloading keeps the scroll position. For example, row 4 with its top at 20 px
     * and 8 px of list padding is restored with setSelectionFromTop(4, 12). Any exception, such as
     * the list view being gone, is only logged.
     */
    private void populateList(List<SummaryListItem> items){
        try {
            empty.setText(R.string.tbl_no_shifts);
            int posRef = getListView().getFirstVisiblePosition();
            View firstChild = getListView().getChildAt(0);
            int posTop = (firstChild == null) ? 0 : (firstChild.getTop() - getListView().getPaddingTop());
            setListAdapter(new SummaryListAdapter(getActivity(), items));
            // Only summary rows open an action menu; titles and dividers return false, so the long
            // press is not consumed.
            getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    ListAdapter currAdapter = getListAdapter();
                    Object obj = currAdapter.getItem(position);
                    if (obj instanceof SummaryItem) {
                        ((SummaryItem) obj).showActionMenu();
                        return true;
                    }
                    return false;
                }
            });
            getListView().setSelectionFromTop(posRef, posTop);
        } catch (Exception e) {
            Logger.error(e, "Failed to update list");
        }
    }

    /**
     * Each call restarts the 5000 ms hide timer and replaces deletedShifts, so only the latest
     * delete can be undone.
     */
    private void showUndoBar(List<Shift> shifts){
        handler.removeCallbacks(hideUndoBarTask);
        deletedShifts = shifts;
        handler.postDelayed(hideUndoBarTask, 5000);
        UiHelper.setVisibility(undoBar, true, true);
        undoBar.clearAnimation();
        Animation undoBarAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.undo_bar);
        undoBarAnimation.setFillAfter(true);
        undoBar.startAnimation(undoBarAnimation);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.navigation_drawer_shift_summary);
        initFields();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Hide callbacks are posted through this Handler to the thread that created the fragment.
        handler = new Handler();
        hideUndoBarTask = new HideUndoBarTask();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_shift_summary, container, false);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the load when the view goes away, so no result is delivered to a destroyed list.
        cancelLoadItemsAsyncTask();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Summary rows pass their period filter to MainActivity; any other row, or a null item, is
        // logged and reported as error 106.
        Object item = getListAdapter().getItem(position);
        if (item instanceof SummaryItem){
            ((MainActivity) getActivity()).onSummaryItemClicked(((SummaryItem) item).getSummary().filter);
        } else {
            if (item == null) {
                Logger.error("Unexpected error: 106 - Unexpected item type: null");
            } else {
                Logger.error("Unexpected error: 106 - Unexpected item type: %s", item.getClass().getName());
            }
            Helper.showMessage("Unexpected error: 106");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so changes to the summary type, week start or month start made
        // elsewhere are picked up.
        populateFields();
    }

    @Override
    public boolean onSummaryItemAction(int resId, SummaryItem summaryItem) {
        switch (resId) {
            case R.id.action_delete:
                List<Shift> shifts = ShiftDao.getAllAsList(summaryItem.getSummary().filter, getSortOrder());
                AbstractDao.beginGlobalTransaction();
                try {
                    for (Shift shiftToDelete: shifts){
                        ShiftDao.delete(shiftToDelete);
                    }
                    AbstractDao.setGlobalTransactionSuccessful();
                } catch (Exception e) {
                    Logger.error(e, "Failed to delete ShiftSummary");
                    Helper.showMessage(getResources().getString(R.string.shift_summary_delete_failed_err));
                    return true;
                } finally {
                    AbstractDao.endGlobalTransaction();
                }

                WidgetHelper.updateWidget(getActivity());

                //Remove the summary from the view without having to refresh
                int pos = ((SummaryListAdapter) getListAdapter()).getPosition(summaryItem);
                // Picks a second row to remove along with the summary. If the summary is the last
                // row, or the next row's type is 1, the row before it goes; otherwise the divider
                // after it goes. For example, in [title, A, divider, B], deleting B removes the
                // divider at index 2, and deleting a year's only summary removes its title.
                int dividerPos = pos + 1;

                SummaryListItem nextItem;
                if (getListAdapter().getCount() == dividerPos //Last item OR
                        || ((SummaryListItem) getListAdapter().getItem(dividerPos)).getType() == 1){ //Last item of year
                    nextItem = (SummaryListItem) getListAdapter().getItem(pos - 1); //Previous
                } else {
                    nextItem = (SummaryListItem) getListAdapter().getItem(dividerPos); //Divider
                }

                ((SummaryListAdapter) getListAdapter()).setNotifyOnChange(false);
                ((SummaryListAdapter) getListAdapter()).remove(summaryItem);
                ((SummaryListAdapter) getListAdapter()).remove(nextItem);
                ((SummaryListAdapter) getListAdapter()).notifyDataSetChanged();

                // The shifts list from the delete is kept for undo; the same objects are later
                // re-saved as copies.
                showUndoBar(shifts);

                return true;
        }
        return false;
    }

    /**
     * Runs 5000 ms after showUndoBar unless removed first; once it runs, the last delete can no
     * longer be undone.
     */
    private class HideUndoBarTask implements Runnable {
        @Override
        public void run() {
            UiHelper.setVisibility(undoBar, false, true);
            deletedShifts = null;

        }
    }

    /**
     * Builds the summary list off the main thread and hands it to populateList only if the task
     * was not cancelled.
     */
    private class LoadItemsAsyncTask extends AsyncTask<Void, Void, List<SummaryListItem>> {

        private SummaryType summaryType;

        private LoadItemsAsyncTask(SummaryType summaryType){
            this.summaryType = summaryType;
        }

        @Override
        protected List<SummaryListItem> doInBackground(Void... params) {
            List<SummaryListItem> summaryListItems;
            try {
                // A cancel that arrives during this 200 ms pause interrupts the sleep, so a
                // quickly replaced load stops before it reads the database.
                Thread.sleep(200);
                summaryListItems = getSummaryListItems(summaryType);
            } catch (Exception e) {
                if (e instanceof InterruptedException){
                    Logger.info("Async load of Shift List canceled!");
                } else {
                    Logger.error(e, "Failed initialize Shift List.");
                }
                // Both an interrupt and a load error fall back to an empty list, so the screen
                // shows the no-shifts text.
                summaryListItems = new LinkedList<>();
            }
            return summaryListItems;
        }

        @Override
        protected void onPostExecute(List<SummaryListItem> summaryListItems) {
            if (!isCancelled()){
                populateList(summaryListItems);
            }
        }
    }

}
