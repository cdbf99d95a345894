/*
 * Shows shift summaries in a list and lets the user open a summary or delete all the shifts it
 * covers, with an undo. A null value in the view model's summaryDataList is the reload signal. Its
 * observer then shows a progress text and queues LoadSummaryDataRunnable; for non-null data it
 * queues CreateItemsListRunnable instead. Both run on a single-thread executor, and the
 * summaryListItems observer puts the resulting items into a new adapter. Pending tasks are
 * cancelled on pause, on view destruction and before navigating away. Delete and undo edit the
 * adapter and both view model lists in place, at the same positions, rather than reloading.
 */
package com.nordadex.android.mishmaron.ui.shiftSummary;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.database.AbstractDao;
import com.nordadex.android.mishmaron.database.Shift;
import com.nordadex.android.mishmaron.database.ShiftDao;
import com.nordadex.android.mishmaron.databinding.FragmentShiftSummaryBinding;
import com.nordadex.android.mishmaron.enums.ShiftSortOrder;
import com.nordadex.android.mishmaron.enums.SummaryType;
import com.nordadex.android.mishmaron.ui.ListDividerItemDecoration;
import com.nordadex.android.mishmaron.ui.shiftList.ShiftListFragment;
import com.nordadex.android.mishmaron.ui.shiftSummary.data.SummaryData;
import com.nordadex.android.mishmaron.ui.shiftSummary.data.SummaryItem;
import com.nordadex.android.mishmaron.ui.shiftSummary.data.SummaryListItem;
import com.nordadex.android.mishmaron.utils.SettingsHelper;
import com.nordadex.android.mishmaron.widget.WidgetHelper;
import com.nordadex.android.ui.UiHelper;
import com.nordadex.android.utils.Helper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Receives the item callbacks from SummaryItem: a menu action on a summary and a click on a
 * summary.
 */
public class ShiftSummaryFragment extends Fragment implements SummaryItem.SummaryItemAction {

    private FragmentShiftSummaryBinding binding;
    /**
     * Single-threaded, so a queued item-list build always runs after a load queued before it. A
     * new one is created for each view and shut down in onDestroyView.
     */
    private ExecutorService executor;

    /**
     * The task currently queued or running of each kind, kept so it can be cancelled; null when
     * there is none.
     */
    private LoadSummaryDataRunnable loadSummaryDataRunnable;
    private CreateItemsListRunnable createItemsListRunnable;

    private DividerItemDecoration itemDecoration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment and added to the RecyclerView each time a new view is
        // inflated.
        itemDecoration = new ListDividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        ShiftSummaryViewModel shiftSummary = new ViewModelProvider(this).get(ShiftSummaryViewModel.class);

        binding = FragmentShiftSummaryBinding.inflate(inflater, container, false);
        View root = binding.getRoot();
        // Created here rather than in onCreate, because onDestroyView shuts it down and a
        // recreated view needs a new one.
        executor = Executors.newSingleThreadExecutor();

        binding.list.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.list.addItemDecoration(itemDecoration);

        // The hint to rotate for details is visible only in portrait.
        UiHelper.setVisibility(binding.rotateForDetails, getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT, true);

        if (SettingsHelper.getSummaryType() == SummaryType.monthly) {
            binding.shiftSummaryHeader.periodTitle.setText(R.string.tbl_title_month);
        } else {
            binding.shiftSummaryHeader.periodTitle.setText(R.string.tbl_title_week);
        }

        // Tapping the period title flips the stored sort order. reverseOrder republishes the
        // current data, so the observer below rebuilds the items without reloading.
        binding.shiftSummaryHeader.periodTitle.setOnClickListener(v -> {
            getViewModel().reverseOrder();
        });

        // A null value means the data must be loaded first. Any list, even an empty one, means
        // only the display items need building.
        getViewModel().summaryDataList.observe(getViewLifecycleOwner(), data -> {
            if (data == null) {
                // trigger loading
                binding.empty.setText(R.string.info_long_process);
                UiHelper.setVisibility(binding.list, false, false);
                UiHelper.setVisibility(binding.empty, true, false);
                loadData();
            } else {
                createCreateItemsList();
            }
        });

        getViewModel().summaryListItems.observe(getViewLifecycleOwner(), items -> {
            if (items == null) {
                return;
            }
            // Each delivered list gets a new adapter, and the animators use the platform's medium
            // animation time.
            binding.list.setAdapter(new ShiftSummaryAdapter(items));
            final DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
            itemAnimator.setAddDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
            itemAnimator.setRemoveDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
            itemAnimator.setMoveDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
            itemAnimator.setChangeDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
            binding.list.setItemAnimator(itemAnimator);

            // The empty view is reused. It shows the progress text while loading and the no-shifts
            // text once a list has arrived.
            final boolean showEmpty = items.size() == 0;
            UiHelper.setVisibility(binding.list, !showEmpty, false);
            UiHelper.setVisibility(binding.empty, showEmpty, false);
            updateSortIcon();
            binding.empty.setText(R.string.tbl_no_shifts);

        });
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearResources();
        // clearResources runs first, so pending tasks are cancelled before the executor stops
        // accepting work.
        executor.shutdown();
        binding = null;
    }

    @Override
    public void onResume() {
        // trigger summary refresh logic in data see: getViewModel().summaryDataList observer
        getViewModel().summaryDataList.setValue(null);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Stops background loading while the fragment is not visible. onResume starts it again.
        cancelLoadData();
        super.onPause();
    }

    @Override
    public boolean onSummaryItemAction(int itemId, SummaryData summaryData) {
        if (itemId == R.id.action_delete) {

            // Found by identity before anything is removed. It gives the row to remove from the
            // adapter and from summaryListItems.
            int position = getViewModel().getPosition(summaryData);

            // delete action
            final ShiftSortOrder sortOrder = ShiftSummaryViewModel.getSortOrder();
            // load List of shifts to delete (all shifts inside item)
            final List<Shift> shifts = ShiftDao.getAllAsList(summaryData.filter, sortOrder);

            // All shifts are deleted in one global transaction. On an exception it is never marked
            // successful, the finally block still ends it, and the early return leaves the lists
            // untouched.
            AbstractDao.beginGlobalTransaction();
            try {
                for (Shift shift : shifts) {
                    ShiftDao.delete(shift);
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
            ShiftSummaryAdapter adapter = (ShiftSummaryAdapter) binding.list.getAdapter();
            SummaryListItem item2 = null;
            boolean doubleDeletion = false;
            // also remove the preceding item of view type 0 when nothing but view type 0 or the list end follows
            if (position > 0) {
                if (adapter.getItemViewType(position - 1) == 0) {
                    // Example with the view types [0, A, 0, B]: deleting B at 3 is the last row,
                    // and deleting A at 1 is followed by type 0 at 2. Either way, the type 0 item
                    // just before it is removed too.
                    doubleDeletion = position == adapter.getItemCount() -1 || adapter.getItemViewType(position + 1) == 0;
                }
            }
            List<SummaryListItem> listItems = getViewModel().summaryListItems.getValue();
            // The adapter and the LiveData's list are edited in step without setValue, so no
            // observer fires and no reload starts.
            SummaryListItem item = adapter.remove(position);
            listItems.remove(position);
            if (doubleDeletion) {
                position--;
                item2 = adapter.remove(position);
                listItems.remove(position);
            }
            List<SummaryData> dataList = getViewModel().summaryDataList.getValue();
            // The index is taken before removal, so undo can put the data back where it was.
            int listIndex = dataList.indexOf(summaryData);
            dataList.remove(summaryData);

            // Effectively final copies for the undo lambda, since position may have been
            // decremented.
            final SummaryListItem item2f = item2;
            final int position2f = position;
            // Singular text for one shift, otherwise a formatted text with the count.
            String infoMessage = shifts.size() == 1 ? getResources().getString(R.string.info_shift_deleted) : getResources().getString(R.string.info_shifts_deleted_fmt, shifts.size());
            Snackbar snackbar = Snackbar.make(binding.getRoot(), infoMessage, Snackbar.LENGTH_LONG);
            snackbar.setAction(R.string.action_undo, view -> {
                try {
                    // Pending tasks are cancelled so that a build started earlier cannot overwrite
                    // the lists that are restored below.
                    cancelLoadData();
                    AbstractDao.beginGlobalTransaction();
                    // This inner try has no catch. A save failure still ends the transaction and
                    // then reaches the outer catch, which logs it and shows a message.
                    try {
                        for (Shift shift : shifts) {
                            ShiftDao.save(shift.copyNoId());
                        }
                        AbstractDao.setGlobalTransactionSuccessful();
                    } finally {
                        AbstractDao.endGlobalTransaction();
                    }
                    WidgetHelper.updateWidget(getActivity());
                    // If the sort order changed after the delete, the saved positions no longer
                    // match, so a full reload is used instead.
                    if (ShiftSummaryViewModel.getSortOrder() != sortOrder) {
                        // invalidating the list triggers a reload through the observer
                        getViewModel().summaryDataList.setValue(null);
                    } else {
                        List<SummaryListItem> undoListItems = getViewModel().summaryListItems.getValue();
                        adapter.insert(position2f, item);
                        undoListItems.add(position2f, item);
                        if (item2f != null) {
                            // Inserting item2f at the same position pushes item down one row.
                            // Example: after the double deletion at 3, position2f is 2, so the
                            // type 0 item returns at 2 and item at 3.
                            adapter.insert(position2f, item2f);
                            undoListItems.add(position2f, item2f);
                        }
                        // Restored at the index recorded before removal, keeping summaryDataList
                        // aligned with the list items.
                        getViewModel().summaryDataList.getValue().add(listIndex, summaryData);
                    }
                } catch (Exception ex) {
                    Logger.error(ex, "Undo delete Shift failed.");
                    Helper.showMessage(getResources().getString(R.string.info_undo_delete_failed));
                }
            });
            snackbar.show();
            return true;
        }
        return false;
    }

    @Override
    public void onSummaryClicked(SummaryData data) {
        // Cancels pending tasks before leaving, then opens the shift list filtered by this
        // summary's filter.
        NavController navigationController = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment_content_main);
        clearResources();
        navigationController.navigate(R.id.action_global_nav_shift_list, ShiftListFragment.getStartArguments(data.filter));
    }

    private void clearResources() {
        cancelLoadData();
    }

    private void updateSortIcon() {
        // Ascending shows the up arrow; any other order shows the down arrow.
        @DrawableRes int drawableResId = ShiftSortOrder.asc.equals(ShiftSummaryViewModel.getSortOrder()) ? R.drawable.ic_small_up : R.drawable.ic_small_down;
        UiHelper.setEndDrawable(binding.shiftSummaryHeader.periodTitle, drawableResId);
    }

    private void cancelLoadData() {
        // Any item build is cancelled too, since it would work from data that is about to be
        // reloaded.
        cancelCreateItemsList();
        if (loadSummaryDataRunnable != null) {
            loadSummaryDataRunnable.cancel();
            loadSummaryDataRunnable = null;
        }
    }

    private void cancelCreateItemsList() {
        if (createItemsListRunnable != null) {
            createItemsListRunnable.cancel();
            createItemsListRunnable = null;
        }
    }

    private void loadData() {
        // Cancelling first keeps at most one load task referenced, so a later cancel reaches the
        // newest one.
        cancelLoadData();
        loadSummaryDataRunnable = new LoadSummaryDataRunnable(getViewModel());
        executor.execute(loadSummaryDataRunnable);
    }

    public void createCreateItemsList() {
        // Replaces any earlier build, so only the latest data produces items.
        cancelCreateItemsList();
        createItemsListRunnable = new CreateItemsListRunnable(getViewModel(), getActivity(), this);
        executor.execute(createItemsListRunnable);
    }

    private ShiftSummaryViewModel getViewModel() {
        // The provider returns the same instance for this fragment on every call, so each call
        // sees the same LiveData.
        return new ViewModelProvider(this).get(ShiftSummaryViewModel.class);
    }
}
